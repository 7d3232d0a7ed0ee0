/*
 * Parcelable tutorial page: writeToParcel renders any image drawable into a new bitmap, and
 * CREATOR reads the fields back in the same order and wraps that bitmap in a BitmapDrawable.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tutorial page: title and text, and either a still image or an animation (raw Lottie
 * resource). It travels to its page fragment in the arguments, the image as a bitmap.
 */
public final class TutorialPage implements Parcelable {
    public final int animationRes;
    public final Drawable imageDrawable;
    public final String titleText;
    public final String messageText;
    public final boolean animationRepeat;
    /** A page with an image shows the image; otherwise it plays the animation. */
    public final boolean showImage;

    public TutorialPage(int animationRes, Drawable imageDrawable, String titleText, String messageText,
            boolean animationRepeat) {
        this.animationRes = animationRes;
        this.imageDrawable = imageDrawable;
        this.titleText = titleText;
        this.messageText = messageText;
        this.animationRepeat = animationRepeat;
        // Derived here rather than parcelled, so a restored page recomputes it from whether a
        // bitmap came back.
        this.showImage = imageDrawable != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int, string, string, int, bitmap) must match createFromParcel exactly;
        // reading two of them in swapped order would mix up title and message.
        dest.writeInt(animationRes);
        dest.writeString(titleText);
        dest.writeString(messageText);
        dest.writeInt(animationRepeat ? 1 : 0);
        Bitmap image = null;
        if (imageDrawable != null) {
            // Drawables without an intrinsic size report -1, so each side is raised to at least 1
            // because createBitmap rejects sizes that are not positive.
            int w = Math.max(1, imageDrawable.getIntrinsicWidth());
            int h = Math.max(1, imageDrawable.getIntrinsicHeight());
            image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Drawing a mutated copy from the constant state keeps setBounds off the caller's
            // drawable; without a constant state, the original drawable takes these bounds.
            Drawable copy = imageDrawable.getConstantState() != null
                    ? imageDrawable.getConstantState().newDrawable().mutate() : imageDrawable;
            copy.setBounds(0, 0, w, h);
            copy.draw(new Canvas(image));
        }
        // A page without an image writes null, and readParcelable gives null back for it.
        dest.writeParcelable(image, flags);
    }

    public static final Creator<TutorialPage> CREATOR = new Creator<TutorialPage>() {
        @Override
        public TutorialPage createFromParcel(Parcel in) {
            int animationRes = in.readInt();
            String title = in.readString();
            String message = in.readString();
            boolean repeat = in.readInt() == 1;
            Bitmap image = in.readParcelable(Bitmap.class.getClassLoader());
            // The restored image is a BitmapDrawable on system resources, whatever type the
            // original drawable had.
            return new TutorialPage(animationRes, image == null ? null : new BitmapDrawable(Resources.getSystem(), image),
                    title, message, repeat);
        }

        @Override
        public TutorialPage[] newArray(int size) {
            return new TutorialPage[size];
        }
    };
}
