/*
 * Fragment subclass with only an empty no-argument constructor.
 */
package app.chat;

import androidx.fragment.app.Fragment;

public class AiBaseFragment extends Fragment {
    public AiBaseFragment() {

    }
}
