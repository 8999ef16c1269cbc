package gcg.testproject.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the main screen's tabs. mContext is the host activity once the fragment is attached.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
