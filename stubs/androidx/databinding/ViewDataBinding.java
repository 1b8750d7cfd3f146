/*
 * Stand-in for androidx.databinding.ViewDataBinding of the data binding runtime (not served here):
 * the root view, the binding lookup by root view, the lifecycle owner and the deferred rebinding
 * (variable setters request a rebind, which runs once on the root's next turn of the main loop,
 * after all setters of one bind). No observable fields.
 */
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {

    /**
     * Binding of each bound root view, read by DataBindingUtil.getBinding.
     */
    private static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();

    private final View mRoot;

    private LifecycleOwner mLifecycleOwner;

    private boolean mPendingRebind;

    protected ViewDataBinding(View root) {
        mRoot = root;
        BINDINGS.put(root, this);
    }

    static ViewDataBinding getBinding(View root) {
        return BINDINGS.get(root);
    }

    /**
     * Writes the current variables into the views.
     */
    protected abstract void executeBindings();

    /**
     * Schedules one executeBindings for all variable changes made until then.
     */
    protected void requestRebind() {
        if (!mPendingRebind) {
            mPendingRebind = true;
            // A root not yet attached runs this once it is attached.
            mRoot.post(this::executePendingBindings);
        }
    }

    /**
     * Runs a pending rebind now.
     */
    public void executePendingBindings() {
        if (mPendingRebind) {
            mPendingRebind = false;
            executeBindings();
        }
    }

    /**
     * The outermost view of the bound layout.
     */
    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }
}
