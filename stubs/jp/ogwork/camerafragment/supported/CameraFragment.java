/*
 * Stand-in for the camerafragment library's CameraFragment (jp.ogwork, served by no registry): a
 * camera device is not rebuilt; the app keeps it in Globals and shows it as the scan screen's preview.
 */
package jp.ogwork.camerafragment.supported;

import androidx.fragment.app.Fragment;

public class CameraFragment extends Fragment {
    /** A camera with no lens to move: nothing to focus. */
    public void autoFocus() {
    }
}
