/*
 * Connects the edit-phone screen to an EditPhoneViewModel with two-way binding of viewModel.phone
 * and viewModel.code to two text inputs. Four dirty bits record what changed: 0x1 for code, 0x2
 * for phone, 0x4 for the view model and 0x8 for everything. executeBindings uses masks on these
 * bits so that a change to one field refreshes only that input. phoneListener and codeListener
 * copy user edits back into the fields. Three buttons route through ViewClickListener into
 * onItemClick, which calls the view model method matching the source id.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gameworld.ui.account.EditPhoneViewModel;
import com.zenverex.virtualtouchutil.R;
import com.zenverex.virtualtouchutil.listener.ViewClickListener;

public class EditPhoneBindingImpl extends EditPhoneBinding implements ViewClickListener.ClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The toolbar and title have ids but no expressions, so they take slots 6 and 7 after the six
    // tagged views.
    sViewsWithIds.put(R.id.toolbar, 6);
    sViewsWithIds.put(R.id.tv_title, 7);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;
  // variables
  @Nullable
  private final android.view.View.OnClickListener loginListener;
  @Nullable
  private final android.view.View.OnClickListener sendCodeListener;
  @Nullable
  private final android.view.View.OnClickListener clearListener;
  // listeners
  private InverseBindingListener phoneListener = new InverseBindingListener() {
    // Runs on each edit of phoneInput and stores its text in viewModel.phone. The edit stays only
    // in the view when the view model or its phone field is null.
    @Override
    public void onChange() {
      // Inverse binding of viewModel.phone
      String phoneInputMessage = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneInput);
      // localize variables for thread safety
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel.phone != null
      boolean viewModelPhoneJavaLangObjectNull = false;
      // viewModel.phone
      ObservableField<String> viewModelPhone = null;
      // viewModel
      EditPhoneViewModel viewModel = mViewModel;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelPhone = viewModel.phone;

        viewModelPhoneJavaLangObjectNull = (viewModelPhone) != (null);
        if (viewModelPhoneJavaLangObjectNull) {




          // The set notifies watch slot 1, which marks bit 0x2 and schedules a rebind that writes
          // the same text back. The adapter skips setText when the text is unchanged, so no loop
          // forms.
          viewModelPhone.set(((String) (phoneInputMessage)));
        }
      }
    }
  };
  private InverseBindingListener codeListener = new InverseBindingListener() {
    // Runs on each edit of codeInput and stores its text in viewModel.code, with the same null
    // handling as phoneListener.
    @Override
    public void onChange() {
      // Inverse binding of viewModel.code
      String codeInputMessage = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(codeInput);
      // localize variables for thread safety
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel.code != null
      boolean viewModelCodeJavaLangObjectNull = false;
      // viewModel.code
      ObservableField<String> viewModelCode = null;
      // viewModel
      EditPhoneViewModel viewModel = mViewModel;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelCode = viewModel.code;

        viewModelCodeJavaLangObjectNull = (viewModelCode) != (null);
        if (viewModelCodeJavaLangObjectNull) {




          // This notification arrives through watch slot 0 and marks bit 0x1.
          viewModelCode.set(((String) (codeInputMessage)));
        }
      }
    }
  };
  // bit 0: viewModel.code, bit 1: viewModel.phone, bit 2: viewModel, bit 3: all bindings
  private long mDirtyFlags = -1L;

  public EditPhoneBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // There are eight slots: 0 root layout, 1 clear button, 2 phone input, 3 code input, 4 login
    // button, 5 confirm button, 6 toolbar and 7 title.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private EditPhoneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There are three watch slots: 0 observes viewModel.code, 1 observes viewModel.phone and 2
    // observes viewModel.
    super(bindingComponent, root, 3
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.EditText) bindings[2]
        , (android.widget.EditText) bindings[3]
        , (androidx.appcompat.widget.Toolbar) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[7]
        );
    this.confirmButton.setTag(null);
    this.clearButton.setTag(null);
    this.phoneInput.setTag(null);
    this.codeInput.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.loginButton.setTag(null);
    setRootTag(root);
    // listeners
    loginListener = new ViewClickListener(this, 2);
    sendCodeListener = new ViewClickListener(this, 3);
    clearListener = new ViewClickListener(this, 1);
    // Sets bit 0x8 so the first executeBindings attaches every listener and fills both inputs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning 0x8 is enough because it lies inside every mask that executeBindings tests:
        // 0xf, 0xd, 0xe and 0x8.
        mDirtyFlags = 0x8L;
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
      setViewModel((EditPhoneViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable EditPhoneViewModel ViewModel) {
    // Moves watch slot 2 onto the new model, so events from a previous model stop marking this
    // binding dirty.
    updateRegistration(2, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Each case matches the slot number given to updateRegistration; an unknown slot returns false
    // and causes no rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelCode((ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeViewModelPhone((ObservableField<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeViewModel((com.zenverex.gameworld.ui.account.EditPhoneViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelPhone(ObservableField<java.lang.String> ViewModelPhone, int fieldId) {
    // Only field id 0, the whole-object change that ObservableField.set sends, marks the phone
    // bit.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelCode(ObservableField<java.lang.String> ViewModelCode, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModel(com.zenverex.gameworld.ui.account.EditPhoneViewModel ViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the bits under the lock means changes that arrive during this pass set
      // new bits for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelCodeGet = null;
    ObservableField<java.lang.String> viewModelPhone = null;
    java.lang.String viewModelPhoneGet = null;
    ObservableField<java.lang.String> viewModelCode = null;
    com.zenverex.gameworld.ui.account.EditPhoneViewModel viewModel = mViewModel;

    if ((dirtyFlags & 0xfL) != 0) {



        // 0xd is code, view model and all (0x1 + 0x4 + 0x8). For example, a phone edit sets only
        // 0x2, and 0x2 & 0xd is zero, so the code field is not re-read.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                  // read viewModel.code
                  viewModelCode = viewModel.code;
                }
                updateRegistration(0, viewModelCode);


                if (viewModelCode != null) {
                  // read viewModel.code.get()
                  viewModelCodeGet = viewModelCode.get();
                }
        }
        // 0xe is phone, view model and all (0x2 + 0x4 + 0x8), so a code-only change (0x1) skips
        // this block.
        if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                  // read viewModel.phone
                  viewModelPhone = viewModel.phone;
                }
                updateRegistration(1, viewModelPhone);


                if (viewModelPhone != null) {
                  // read viewModel.phone.get()
                  viewModelPhoneGet = viewModelPhone.get();
                }
        }
    }
    // batch finished
    if ((dirtyFlags & 0x8L) != 0) {

      // confirmButton gets sendCodeListener, whose id 3 makes onItemClick call onConfirmClick.
      this.confirmButton.setOnClickListener(sendCodeListener);
      this.clearButton.setOnClickListener(clearListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneListener);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, codeListener);
      this.loginButton.setOnClickListener(loginListener);
    }
    // The same masks as the read blocks above decide which input is rewritten, so each setText
    // gets a value read in this pass.
    if ((dirtyFlags & 0xeL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneInput, viewModelPhoneGet);
    }
    if ((dirtyFlags & 0xdL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeInput, viewModelCodeGet);
    }
  }
  // callback impls
  @Override
  public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // viewModel
    com.zenverex.gameworld.ui.account.EditPhoneViewModel viewModel = mViewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;



    // sourceId comes from the ViewClickListener that fired. Unknown ids do nothing, and each case
    // is skipped while no view model is set.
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


          // viewModel.onLoginClick()
          viewModel.onLoginClick();
        }
        break;
      }
      case 3: {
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
