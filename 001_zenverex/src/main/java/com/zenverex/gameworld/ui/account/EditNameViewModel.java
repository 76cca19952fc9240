/*
 * Sends a new nickname to the server and, on success, stores it locally and closes
 * EditNameActivity.
 */
package com.zenverex.gameworld.ui.account;

import androidx.databinding.ObservableField;

import com.zenverex.gameworld.account.AccountRepository;
import com.zenverex.gameworld.entity.DefaultReturn;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.databinding.BasePresenter;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ToastUtils;

import okhttp3.Call;

public class EditNameViewModel extends BasePresenter {

    /**
     * The text sent by onConfirmClick; nothing in this class writes it.
     */
    public ObservableField<String> name = new ObservableField<>();

    private AccountRepository repository;
    private AccountData userManager;

    @Override
    public void onStart() {
        repository = AccountRepository.getInstance(getContext());
        userManager = AccountData.getInstance(getContext());
    }

    public void onClearClick() {
        ((EditNameActivity)viewRef.get()).finish();
    }

    /**
     * Sends name with the stored user id and session to setUsername. On status "1" the nickname is
     * saved in AccountData before the screen closes, so AccountViewModel.onResume shows the new
     * name on return. Other statuses show the server message, and a network error shows a generic
     * toast.
     */
    public void onConfirmClick() {
        repository.setUsername(name.get(),userManager.getUserId(),userManager.getSession(), new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(getContext(),"error");
            }

            @Override
            public void onResponse(Object o, int id) {
                handleResult(((DefaultReturn)o),id);
            }
            public void handleResult(DefaultReturn dr,int id){
                if (dr.getStatus().equals("1")){
                    userManager.setNickname(name.get());
                    onClearClick();
                } else {
                    ToastUtils.show(getContext(),dr.getMsg());
                }
            }
        });
    }
}
