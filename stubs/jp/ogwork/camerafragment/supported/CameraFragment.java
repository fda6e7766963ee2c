/*
 * Stand-in for the camerafragment library's CameraFragment (jp.ogwork, served by no registry): a
 * camera device is not rebuilt; the app only declares a field of this type (Globals).
 */
package jp.ogwork.camerafragment.supported;

import androidx.fragment.app.Fragment;

public class CameraFragment extends Fragment {
}
