/*
 * Lists gift bags for one game, and each row's button acts on the gift's status. Status 0 shows
 * the code and copies it to the clipboard on tap. Status 2 shows a remaining count and requests
 * the gift from AppStoreServiceImpl with the stored user id and token. Status 1 shows an inactive
 * label and ignores taps. A successful request turns the gift into status 0 with the returned
 * code, rebinds the list and copies the code, so the same row then behaves like any status 0 row.
 */
package com.zenverex.gameworld.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.entity.GetGiftResultData;
import com.zenverex.gameworld.entity.GiftItem;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.xtouch.R;

import java.util.List;

import okhttp3.Call;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

    private Context context;
    private String gameId;
    private List<GiftItem> gifts;
    /**
     * Source of the user id and token sent with each gift request; both are read at click time.
     */
    AccountData userSession;

    public GiftAdapter(String gameId, List<GiftItem> gifts, Context context) {
        this.gameId = gameId;
        this.gifts = gifts;
        this.context = context;
        userSession = AccountData.getInstance(context);
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the row's root are ignored.
        return new GiftViewHolder(LayoutInflater.from(context).inflate(R.layout.gift_item, null, false));
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        final GiftItem item = gifts.get(position);

        holder.nameView.setText(item.getName());
        holder.infoView.setText(item.getDescription());
        // The row index is stored on the button and read back in the click handler to find the
        // gift.
        holder.actionButton.setTag(position);

        // A status other than 0, 1 or 2 leaves the row's views as a previous bind set them.
        switch (item.getStatus()) {
            case 0:
                holder.serialView.setVisibility(View.VISIBLE);
                holder.serialView.setText(R.string.copy_gift_code);
                holder.actionButton.setText(item.getCode());
                holder.actionButton.setBackgroundResource(R.drawable.gift_btn_e);
                holder.actionButton.setTextColor(Color.parseColor("#2ec864"));
                break;
            case 2:
                holder.serialView.setVisibility(View.VISIBLE);
                // The format string receives getGetstatus as its argument.
                holder.serialView.setText(String.format(context.getString(R.string.surplus_gift), item.getGetstatus()));
                holder.actionButton.setBackgroundResource(R.drawable.gift_btn_h);
                holder.actionButton.setTextColor(Color.WHITE);
                holder.actionButton.setText(R.string.receive_gift_code);
                break;
            case 1:
                holder.serialView.setVisibility(View.INVISIBLE);
                holder.actionButton.setText(R.string.none_gift);
                holder.actionButton.setBackgroundResource(R.drawable.gift_btn_n);
                holder.actionButton.setTextColor(Color.WHITE);
                break;
        }

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int clickedPosition = (int) v.getTag();
                final GiftItem gift = gifts.get(clickedPosition);

                // Status is read again from the list at click time; status 1 and any other value
                // do nothing.
                switch (gift.getStatus()){
                    case 0:
                        ToastUtils.show(context, context.getString(R.string.copy_to_clipboard_tips));
                        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(gift.getCode());
                        break;
                    case 2:
                        // The response is cast to GetGiftResultData in onResponse, so the request
                        // must deliver that type.
                        AppStoreServiceImpl.getInstance(context).receiveGift(gameId, userSession.getUserId(), userSession.getToken(), gift.getGiftbagid(), new JsonCallback() {
                            @Override
                            public void onResponse(Object response, int id) {
                                handleGiftResult((GetGiftResultData)response, id);
                            }

                            @Override
                            public void onError (Call call, Exception e, int id) {
                                // Falls back to toString when the exception has no message, so
                                // such an exception still shows its class name.
                                ToastUtils.show(context, e.getMessage() != null ? e.getMessage() : e.toString());
                            }

                            public void handleGiftResult(GetGiftResultData data, int id) {
                                // Status 300001 or -1 only shows the server's message and leaves
                                // the gift unchanged; any other status counts as success.
                                if (data.getStatus() == 300001) {
                                    ToastUtils.show(context, data.getMsg());
                                } else if (data.getStatus() == -1) {
                                    ToastUtils.show(context, data.getMsg());
                                } else {
                                    // The gift is updated in place and put back at the same index,
                                    // then the whole list is rebound so the row shows the status 0
                                    // look with the new code on its button.
                                    gift.setStatus(0);
                                    gift.setCode(data.getCode());
                                    gifts.remove(clickedPosition);
                                    gifts.add(clickedPosition, gift);
                                    notifyDataSetChanged();

                                    // Copies the new code immediately, the same way a tap on a
                                    // status 0 row does.
                                    ToastUtils.show(context, context.getString(R.string.copy_to_clipboard_tips));
                                    ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(gift.getCode());
                                }
                            }
                        });
                        break;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, infoView, actionButton, serialView;

        public GiftViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.gift_name);
            infoView = (TextView) view.findViewById(R.id.gift_info);
            actionButton = (TextView) view.findViewById(R.id.gift_btn);
            serialView = (TextView) view.findViewById(R.id.serial_number);
        }
    }
}
