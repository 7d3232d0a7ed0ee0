/*
 * Supplies one of three dependencies on each get() call, chosen by switchId. The three are a
 * ReactivePreferences over provided SharedPreferences, the accept-language header string from app
 * resources, or a NumeraWebApi built by the provided ApiFactory. The wrapped provider is queried
 * on every call, and nothing is cached here.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.network.NumeraWebApi;

public final class SwitchingProvider implements Provider2 {
    public final int switchId;
    public final Object module;
    public final Provider2 provider;

    public SwitchingProvider(Object obj, Provider2 provider2, int i) {
        this.switchId = i;
        this.module = obj;
        this.provider = provider2;
    }

    @Override
    public final Object get() {
        int i = switchId;
        if (i == 0) {
            PreferencesModule preferencesModule = (PreferencesModule) module;
            SharedPreferences preferences = (SharedPreferences) provider.get();
            preferencesModule.getClass();
            // A null SharedPreferences throws a NullPointerException with this message instead of
            // building a wrapper.
            if (preferences == null) {
                Integer defaultInteger = ReactivePreferences.DEFAULT_INTEGER;
                throw new NullPointerException("preferences == null");
            }
            return new ReactivePreferences(preferences);
        } else if (i == 1) {
            NetworkModule networkModule = (NetworkModule) module;
            // The provider must return App, which serves as the Context for the string lookup.
            Context context = (App) provider.get();
            networkModule.getClass();
            String string = context.getString(R.string.acceptLanguageHeader);
            FlowUtils.checkProvided(string);
            return string;
        } else {
            ApiModule apiModule = (ApiModule) module;
            ApiFactory apiFactory = (ApiFactory) provider.get();
            apiModule.getClass();
            NumeraWebApi api = apiFactory.create(NumeraWebApi.class);
            FlowUtils.checkProvided(api);
            return api;
        }
    }
}
