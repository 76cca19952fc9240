/*
 * Connects the edit-name screen to an EditNameViewModel with two-way binding on viewModel.name:
 * executeBindings writes the field into the text input, and nameListener copies each edit back.
 * Three dirty bits track what to refresh: 0x1 for the name field, 0x2 for the view model and 0x4
 * for everything. setViewModel, onFieldChange and invalidateAll set these bits under the object's
 * lock, and executeBindings clears them. The clear and confirm buttons share onItemClick, which
 * chooses the view model method by the source id given to each ViewClickListener.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gameworld.ui.account.EditNameViewModel;
import com.zenverex.virtualtouchutil.R;
import com.zenverex.virtualtouchutil.listener.ViewClickListener;

public class EditNameBindingImpl extends EditNameBinding implements ViewClickListener.ClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Views that have ids but no binding expressions go into array slots 4 and 5 by id, after the
    // four tagged views in slots 0 to 3.
    sViewsWithIds.put(R.id.toolbar, 4);
    sViewsWithIds.put(R.id.tv_title, 5);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;
  @NonNull
  private final EditText nameInput;
  // variables
  @Nullable
  private final android.view.View.OnClickListener clearListener;
  @Nullable
  private final android.view.View.OnClickListener confirmListener;
  // listeners
  private InverseBindingListener nameListener = new InverseBindingListener() {
    // Runs on each text change of nameInput and copies the current text into viewModel.name. If
    // the view model or its name field is null, the edit stays only in the view.
    @Override
    public void onChange() {
      // Inverse binding of viewModel.name
      String nameInputMessage = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nameInput);
      // localize variables for thread safety
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel
      EditNameViewModel viewModel = mViewModel;
      // viewModel.name
      ObservableField<String> viewModelName = null;
      // viewModel.name != null
      boolean viewModelNameJavaLangObjectNull = false;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelName = viewModel.name;

        viewModelNameJavaLangObjectNull = (viewModelName) != (null);
        if (viewModelNameJavaLangObjectNull) {




          // Setting the field notifies this binding through watch slot 0, which marks bit 0x1 and
          // schedules a rebind that writes the same text back. TextViewBindingAdapter.setText
          // leaves the view alone when the text is unchanged, so the cycle stops there.
          viewModelName.set(((String) (nameInputMessage)));
        }
      }
    }
  };
  // bit 0: viewModel.name, bit 1: viewModel, bit 2: all bindings
  private long mDirtyFlags = -1L;

  public EditNameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // There are six slots: 0 is the root layout, 1 the clear button, 2 the name input, 3 the
    // confirm button, 4 the toolbar and 5 the title.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private EditNameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There are two watch slots: 0 observes viewModel.name and 1 observes viewModel itself.
    super(bindingComponent, root, 2
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[1]
        , (androidx.appcompat.widget.Toolbar) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    this.confirmButton.setTag(null);
    this.clearButton.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.nameInput = (android.widget.EditText) bindings[2];
    this.nameInput.setTag(null);
    setRootTag(root);
    // listeners
    clearListener = new ViewClickListener(this, 1);
    confirmListener = new ViewClickListener(this, 2);
    // Sets bit 0x4 so the first executeBindings attaches the click and text listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment replaces any pending bits. This is enough because bit 0x4 falls inside
        // every mask that executeBindings tests.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 2 is the variable id of viewModel
    if (2 == variableId) {
      setViewModel((EditNameViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable EditNameViewModel ViewModel) {
    // Moves watch slot 1 to the new model, so change events from a previous model no longer mark
    // this binding dirty.
    updateRegistration(1, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration. Any other id returns false, which
    // means nothing needs rebinding.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelName((ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeViewModel((com.zenverex.gameworld.ui.account.EditNameViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelName(ObservableField<java.lang.String> ViewModelName, int fieldId) {
    // Field id 0 is the whole-object change that ObservableField.set sends. Other ids return false
    // and schedule no rebind.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModel(com.zenverex.gameworld.ui.account.EditNameViewModel ViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The bits are copied and cleared under the lock, so a change that arrives while views are
    // being updated sets fresh bits for the next pass and is not lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelName = null;
    com.zenverex.gameworld.ui.account.EditNameViewModel viewModel = mViewModel;
    ObservableField<java.lang.String> viewModelNameJavaLangObjectNull = null;

    // Mask 0x7 covers all three bits, so any change re-reads the name. For example, a name edit
    // leaves dirtyFlags at 0x1, and 0x1 & 0x7 is nonzero.
    if ((dirtyFlags & 0x7L) != 0) {





        if (viewModel != null) {
          // read viewModel.name
          viewModelNameJavaLangObjectNull = viewModel.name;
        }
        // Points slot 0 at the current name field, or clears it when that field is null, so a
        // replaced field stops sending changes.
        updateRegistration(0, viewModelNameJavaLangObjectNull);


        if (viewModelNameJavaLangObjectNull != null) {
          // read viewModel.name.get()
          viewModelName = viewModelNameJavaLangObjectNull.get();
        }
    }
    // batch finished
    if ((dirtyFlags & 0x4L) != 0) {

      // Listeners are attached only when bit 0x4 is set, as at construction, and not on ordinary
      // field changes.
      this.confirmButton.setOnClickListener(confirmListener);
      this.clearButton.setOnClickListener(clearListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameListener);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameInput, viewModelName);
    }
  }
  // callback impls
  @Override
  public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;
    // viewModel
    com.zenverex.gameworld.ui.account.EditNameViewModel viewModel = mViewModel;



    // sourceId 1 clears and 2 confirms. Other ids do nothing, and a click while no view model is
    // set is ignored.
    switch(sourceId) {
      case 1: {
        // viewModel

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // viewModel.onClearClick()
          viewModel.onClearClick();
        }
        break;
      }
      case 2: {
        // viewModel

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // viewModel.onConfirmClick()
          viewModel.onConfirmClick();
        }
        break;
      }
    }
  }
}
