package splash;

import com.ralvito.accounta.R;

/**
 * Layout ids of the splash library.
 */
public final class LayoutIds {
	public static final int splash = R.layout.splash;
}
