/*
 * Abstract callback that receives either a retrieved Typeface with a cache flag or an integer
 * failure reason.
 */
package app.cleaner;

import android.graphics.Typeface;

public abstract class TypefaceResultCallback {

    public abstract void onRetrieved(Typeface typeface, boolean fontRequestCache);

    public abstract void onFailed(int reason);

}
