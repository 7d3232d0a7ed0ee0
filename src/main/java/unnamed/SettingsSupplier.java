/*
 * Supplies one read-only value chosen by type. Type 0 gives the app locale string from resources,
 * type 1 the account repository, and any other type whether the system auto time setting equals 1.
 * Each get reads afresh from the provider without caching, so isSet and observe repeat that work,
 * while set and clear always throw.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.network.AccountRepository;

import java.util.regex.Pattern;

public final class SettingsSupplier
  implements ObservableValue
{
  public final Object owner;
  public final ObservableValue provider;
  public final int type;
  
  public SettingsSupplier(Object owner, ObservableValue provider, int type) {
    this.type = type;
    this.owner = owner;
    this.provider = provider;
  }

  @Override
  public final Object get() {
    switch (this.type) {
      case 0: {
        ((LocaleSource)this.owner).getClass();
        String locale = ((App)this.provider.get()).getString(R.string.appLocale);
        ViewUtils.requireProvided(locale);
        return locale;
      }
      case 1: {
        ((AccountSource)this.owner).getClass();
        AccountRepository accountRepository = (AccountRepository)this.provider.get();
        ViewUtils.requireProvided(accountRepository);
        return accountRepository;
      }
      default: {
        ((TimeSource)this.owner).getClass();
        Context context = (App)this.provider.get();
        Pattern pattern = ResourceText.pattern;
        Preconditions.checkParameterNotNull(context, "context");
        boolean isAutoTimeStampEnabled = false;
        try {
          // A missing setting is logged and read as false.
          int result = Settings.System.getInt(context.getContentResolver(), "auto_time");
          isAutoTimeStampEnabled = result == 1;
        } catch (Settings.SettingNotFoundException ex) {
          Logger.warn(ex, "No setting for Settings.Global.AUTO_TIME");
        }
        Boolean isAutoTimeStampBoolean = isAutoTimeStampEnabled;
        ViewUtils.requireProvided(isAutoTimeStampBoolean);
        return isAutoTimeStampBoolean;
      }
    }
  }

  /** The value is provided, not stored: it cannot be set. */
  @Override
  public final void set(Object value) {
    throw new UnsupportedOperationException("A provided value cannot be set");
  }

  @Override
  public final boolean isSet() {
    return get() != null;
  }

  @Override
  public final void clear() {
    throw new UnsupportedOperationException("A provided value cannot be cleared");
  }

  /** The value, read when subscribed. */
  @Override
  public final io.reactivex.Observable observe() {
    // fromCallable defers get until subscription and reads again for each subscriber.
    return io.reactivex.Observable.fromCallable(this::get);
  }
}
