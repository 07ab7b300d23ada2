/*
 * Lays out a chat conversation as RecyclerView rows, choosing a left or right bubble layout for
 * each message from its getMsgType flag. getItemViewType maps each message to one of two view-type
 * ids, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills in
 * the message text. A left bubble at position 0 is special: its text is replaced by a fixed
 * welcome message with two tappable, theme-coloured phrases that call onClickhot and
 * onClickjiaocheng on the registered listener. The message list is managed through setDatas,
 * addDatas and refresh, each followed by a full redraw.
 */
package com.talvitia.intellectmaster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.entity.ChatMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class WeChatAdapter extends RecyclerView.Adapter  {
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder; messages whose
     * getMsgType is true use IMVT_COM_MSG and the left layout, all others IMVT_TO_MSG and the
     * right layout.
     */
    int IMVT_COM_MSG = 0;
    int IMVT_TO_MSG = 1;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    private Context context;
    private List<ChatMsgEntity> datas;

    public WeChatAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    /**
     * Stores the caller's list object, so addDatas and refresh later modify that same list.
     */
    public void setDatas(List<ChatMsgEntity>  datas){
        this.datas=datas;
        notifyDataSetChanged();
    }




    public void addDatas(List<ChatMsgEntity> datas){
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }
    public void refresh(){
        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType only returns these two ids, so each row gets one of the two bubble
        // layouts.
        if (viewType == IMVT_COM_MSG){
            View viewleft= LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_text_left,parent,false);
            return new LeftViewHolder(viewleft);
        }else
        if (viewType == IMVT_TO_MSG){
            View viewright= LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_text_right,parent,false);
            return new RightViewHolder(viewright);
        }else {
            return null;
        }

    }



    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The holder's class tells which layout was inflated, so the text goes to that holder's
        // tv_chatcontent.
        if (holder instanceof LeftViewHolder){
            LeftViewHolder lholder=(LeftViewHolder)holder;
            lholder.tvContent.setText(datas.get(position).getText());

            datas.get(position).getText().contains("请您耐心等待");
            // Only a left-bubble row at position 0 gets the welcome text; because holders are
            // recycled, every other left row sets plain text again, which drops any spans carried
            // over from position 0.
            if (position==0){
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append("欢迎来到问答机器人中心，请点击查看“热门问题”以及“教程”以便于您 更好的使用产品功能，谢谢~~~~");
                // Span ends are exclusive: 18 to 22 covers the four characters inside the first
                // pair of quotes, and 26 to 28 the two inside the second pair, so these offsets
                // must change whenever the wording does.
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (onItemClickListener != null){
                            onItemClickListener.onClickhot();
                        }
                    }
                }, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lholder.tvContent.setText(ssb);

                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (onItemClickListener != null){
                            onItemClickListener.onClickjiaocheng();
                        }
                    }
                }, 26, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lholder.tvContent.setText(ssb);
                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.themeColor)), 26, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod routes taps on the text to the ClickableSpan handlers;
                // without it the spans draw but do not respond.
                lholder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                lholder.tvContent.setText(ssb);

                // After both colour spans are added, this last setText shows the builder with all
                // four spans, and the transparent highlight hides the press highlight on the
                // tapped phrase.
                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.themeColor)), 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lholder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                lholder.tvContent.setText(ssb);
                lholder.tvContent.setHighlightColor(Color.TRANSPARENT);
            }
        }else
        if (holder instanceof RightViewHolder){
            RightViewHolder rholder=(RightViewHolder)holder;
            rholder.tvContent.setText(datas.get(position).getText());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (datas.get(position).getMsgType()){
            return IMVT_COM_MSG;
        }else {
            return IMVT_TO_MSG;
        }
    }

    public class LeftViewHolder extends RecyclerView.ViewHolder{

        TextView tvContent;

        public LeftViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_chatcontent);

        }
    }

    public class RightViewHolder extends RecyclerView.ViewHolder{

        TextView tvContent;

        public RightViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_chatcontent);
        }
    }

    public interface OnItemClickListener{



        /**
         * Called when the first or the second highlighted phrase of the welcome message is tapped.
         */
        void onClickhot();
        void onClickjiaocheng();




    }

}
