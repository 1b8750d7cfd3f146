/*
 * Stand-in for androidx.databinding.DataBindingUtil of the data binding runtime (not served here):
 * inflate and getBinding only. The layout-to-binding table that data binding generates is the
 * single entry below, for the one data-bound layout of the tree (mes_item_gallery).
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gttm.mediastoreutils.databinding.MesItemGalleryBinding;

public class DataBindingUtil {

    /**
     * Inflates layoutId and binds its root; with attachToParent the root is the view just added to
     * parent. Returns null for a layout that has no binding.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(view, layoutId);
    }

    /**
     * The binding made for the root view of a bound layout, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        if (layoutId == gttm.mediastoreutils.R.layout.mes_item_gallery) {
            return (T) MesItemGalleryBinding.bind(root);
        }
        return null;
    }
}
