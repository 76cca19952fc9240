/*
 * Implements the search-screen binding. It maps the layout's views into an array and keeps the
 * SearchViewModel and its hasDownloads ObservableBoolean under observation, turning their changes
 * into dirty bits in mDirtyFlags. executeBindings consumes those bits. It sets the image view's
 * visibility from hasDownloads and, on a full invalidate only, attaches click listeners to the two
 * frame layouts. The listeners are built with indices 1 and 2, which are the indices onItemClick
 * dispatches on to call openDownloads or openSearch on the current model.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenverex.virtualtouchutil.BR;
import com.zenverex.virtualtouchutil.R;

@SuppressWarnings("unchecked")
public class FragmentHomeSearchBindingImpl extends FragmentHomeSearchBinding implements com.zenverex.virtualtouchutil.listener.ViewClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 4 to 10 of the bindings array. Slots 0 to 3 are not looked up by
        // id here; the constructor reads them directly.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.collapsing, 5);
        sViewsWithIds.put(R.id.convenientBanner, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.search_text, 8);
        sViewsWithIds.put(R.id.home_tab_layout, 9);
        sViewsWithIds.put(R.id.home_viewpager, 10);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorRoot;
    @NonNull
    private final android.widget.ImageView imageView;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;

    public FragmentHomeSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots, indices 0 through 10, cover every index the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentHomeSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: id 0 for hasDownloads and id 1 for the
        // model, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
            , (com.zenverex.gwlibrary.view.convenientbanner.ConvenientBanner) bindings[6]
            , (com.google.android.material.tabs.TabLayout) bindings[9]
            , (androidx.viewpager.widget.ViewPager) bindings[10]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (android.widget.FrameLayout) bindings[1]
            );
        this.coordinatorRoot = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Each view this class reads directly has its tag cleared after mapping. setRootTag then
        // records this binding on the root so the base can find it from that view.
        this.coordinatorRoot.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[2];
        this.imageView.setTag(null);
        this.frameLayoutContainer.setTag(null);
        this.frameLayoutOverlay.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 1);
        // Indices 1 and 2 must match the cases in onItemClick. executeBindings puts index 1 on
        // frameLayoutOverlay and index 2 on frameLayoutContainer.
        mCallback2 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 2);
        // Leaves only flag 0x4 set and schedules the first pass, which attaches the click
        // listeners and sets the initial visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones starting value with just 0x4, a bit only a full
                // invalidate sets. executeBindings treats that bit as the signal to attach the
                // click listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any flag is set. executeBindings zeroes the flags at the start of
            // each pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 2, the same id setSearchModel passes to notifyPropertyChanged.
        // Any other id returns false and changes nothing.
        if (2 == variableId) {
            setSearchModel((com.zenverex.gameworld.ui.home.SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSearchModel(@Nullable com.zenverex.gameworld.ui.home.SearchViewModel searchModel) {
        // Registers the new model under local field id 1 so its changes reach onChangeSearchModel.
        // It then stores the model, sets 0x2 under the lock, notifies property 2 and schedules a
        // rebind.
        updateRegistration(1, searchModel);
        this.searchModel = searchModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change by local field id: 0 is the hasDownloads flag and 1 is the model itself.
        // Any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSearchModelEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeSearchModel((com.zenverex.gameworld.ui.home.SearchViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSearchModelEnabled(androidx.databinding.ObservableBoolean SearchModelEnabled, int fieldId) {
        // Only BR._all sets the 0x1 bit. Any other field id returns false without marking
        // anything.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSearchModel(com.zenverex.gameworld.ui.home.SearchViewModel SearchModel, int fieldId) {
        // Same rule for the model, which sets 0x2. A change reported for one specific model
        // property does not mark the binding dirty.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean searchModelEnabled = null;
        com.zenverex.gameworld.ui.home.SearchViewModel searchModel = this.searchModel;
        boolean searchModelEnabledGet = false;

        // Mask 0x7 covers all three bits, so any change re-reads hasDownloads. For example, after
        // setSearchModel the flags are 0x2; 0x2 & 0x7 is nonzero, so the model's current
        // hasDownloads is read and registered as field 0.
        if ((dirtyFlags & 0x7L) != 0) {



                if (searchModel != null) {
                    // read searchModel.hasDownloads
                    searchModelEnabled = searchModel.hasDownloads;
                }
                // Registering on every pass keeps field 0 pointed at the current model's
                // hasDownloads object, so replacing the model moves observation to the new one.
                updateRegistration(0, searchModelEnabled);


                // With no model or no hasDownloads object, searchModelEnabledGet stays false, and
                // false is what setVisible receives.
                if (searchModelEnabled != null) {
                    // read searchModel.hasDownloads.get()
                    searchModelEnabledGet = searchModelEnabled.get();
                }
        }

        if ((dirtyFlags & 0x7L) != 0) {

            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setVisible(this.imageView, searchModelEnabledGet);
        }
        // Only the 0x4 bit from invalidateAll attaches listeners. With flags 0x2, the test 0x2 &
        // 0x4 is zero, so the listeners set on the first pass are left as they are.
        if ((dirtyFlags & 0x4L) != 0) {

            this.frameLayoutContainer.setOnClickListener(mCallback2);
            this.frameLayoutOverlay.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int index, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.zenverex.gameworld.ui.home.SearchViewModel viewModel = null;



        // The model is read from the field at click time, so a click always acts on the current
        // model. With no model set, neither click does anything.
        switch(index) {
            case 1: {
                // viewModel
                viewModel = searchModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.openDownloads();
                }
                break;
            }
            case 2: {
                // viewModel
                viewModel = searchModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.openSearch();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): searchModel.hasDownloads
        flag 1 (0x2L): searchModel
        flag 2 (0x4L): null
    flag mapping end*/
}
