/*
 * Shows a list of question entries as RecyclerView rows, each inflated from item_question, with
 * only the entry's question text bound into one TextView. Callers fill the list through setDatas,
 * which swaps in their list, or addDatas, which appends to the current one, and refresh empties
 * it; each of these then redraws the whole list. A tap on a row hands that row's entry to the
 * listener registered through setOnItemClickListener, if one is set.
 */
package com.talvitia.intellectmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvitia.intellectmaster.R;
import com.talvitia.intellectmaster.entity.Questionanswerentity;

import java.util.ArrayList;
import java.util.List;

public class HotquestionAdapter extends RecyclerView.Adapter<HotquestionAdapter.MyViewHolder> {

    private Context context;
    private List<Questionanswerentity.InfoBean>datas;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public HotquestionAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later addDatas and refresh
     * calls change that same list.
     */
    public void setDatas(List<Questionanswerentity.InfoBean>  datas){
        this.datas=datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<Questionanswerentity.InfoBean> datas){
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }
    /**
     * Clears the current list in place; if it came from setDatas, the caller's list is emptied
     * too.
     */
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
        View view= LayoutInflater.from(context).inflate(R.layout.item_question,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.answertexta.setText(datas.get(position).getQuest());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView answertexta;



        public MyViewHolder(View itemView) {
            super(itemView);
            answertexta=itemView.findViewById(R.id.answertexta);


            // The position is read when the tap happens, not captured at bind time, so the entry
            // passed on matches the data at that moment even if rows moved after binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onClick(datas.get(getAdapterPosition()));
                    }
                }
            });

        }
    }


    public interface OnItemClickListener{
        void onClick(Questionanswerentity.InfoBean entity);


    }
}
