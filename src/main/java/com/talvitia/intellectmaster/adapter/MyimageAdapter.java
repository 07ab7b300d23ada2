/*
 * Renders image entries as rows from item_myimage, each with a title, a picture loaded by Glide
 * and a delete icon. Both the shown title and the picture's source are looked up through
 * SharedUtil.getString, the first keyed by the entry's title and the second by its openUid. Taps
 * go to one listener with two callbacks, onClick for the row and onClickdelete for the delete
 * icon, each given the entry at the holder's current position. setDatas swaps in the caller's list
 * and refresh clears it, both followed by a full redraw.
 */
package com.talvitia.intellectmaster.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.entity.Myimageentity;
import com.talvitia.intellectmaster.utils.SharedUtil;
import com.talvitia.intellectmaster.weight.CenterCropRoundCornerTransform;

import java.util.ArrayList;
import java.util.List;

public class MyimageAdapter extends RecyclerView.Adapter<MyimageAdapter.MyViewHolder> {

    private Context context;
    private List<Myimageentity.InfoBean>datas;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public MyimageAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    /**
     * Stores the caller's list object, so a later refresh empties that same list.
     */
    public void setDatas(List<Myimageentity.InfoBean>  datas){
        this.datas=datas;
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
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_myimage,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // TextUtils.isEmpty treats both null and "" as empty, so such titles fall through to the
        // single-space branch below.
        if (!TextUtils.isEmpty(datas.get(position).getTitle())){
            // A non-null value from SharedUtil for this title is shown in place of the title
            // itself; otherwise the raw title is used.
            if (SharedUtil.getString(datas.get(position).getTitle())!=null){
                String str=SharedUtil.getString(datas.get(position).getTitle());


                // Text longer than 8 characters is cut to its first 8 plus an ellipsis: a
                // 10-character "abcdefghij" becomes "abcdefgh...", while text of exactly 8
                // characters is shown whole.
                if (str.length()>8){
                    holder.title.setText(str.substring(0,8)+"...");
                }else {
                    holder.title.setText(str);
                }

            }else
            if (datas.get(position).getTitle().length()>8){
                holder.title.setText(datas.get(position).getTitle().substring(0,8)+"...");
            }else {
                holder.title.setText(datas.get(position).getTitle());
            }
        }else {
            holder.title.setText(" ");
        }


        // Every picture is passed through CenterCropRoundCornerTransform(30) as Glide's bitmap
        // transform before it is drawn.
        RequestOptions options=RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(30));
        // The load source is SharedUtil's value for the entry's openUid, not a field read straight
        // from the entry.
        Glide.with(context).load(SharedUtil.getString(datas.get(position).getOpenUid())).apply(options).into(holder.image);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView image,deleteimage;

        TextView title;



        public MyViewHolder(View itemView) {
            super(itemView);
            deleteimage=itemView.findViewById(R.id.deleteimage);
            image=itemView.findViewById(R.id.image);
            title=itemView.findViewById(R.id.title);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onClick(datas.get(getAdapterPosition()));
                    }
                }
            });

            // The delete icon has its own click listener, which reports to onClickdelete with the
            // entry at the current position.
            deleteimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        onItemClickListener.onClickdelete(datas.get(getAdapterPosition()));
                    }
                }
            });

        }
    }


    public interface OnItemClickListener{
        void onClick(Myimageentity.InfoBean entity);
        void onClickdelete(Myimageentity.InfoBean entity);
    }
}
