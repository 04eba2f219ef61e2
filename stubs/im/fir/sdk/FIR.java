// Stand-in for the crash-reporting SDK (a vendor jar that is not served): it reports nothing.
package im.fir.sdk;

import android.content.Context;

public class FIR {
	public static void init(Context context) {
	}
}
