/*
 * Shows one RecyclerView row per app with its icon and label, from a list of FileItem given
 * through setData. The list field is protected, so subclasses such as SpeedAppAdapter read the
 * same item to fill extra columns after calling this bind. Rows inflate item_app, and this class
 * leaves that layout's size and check box views as they are.
 */
package app.cleaner;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.qingli.base.RecyclerAdapter;
import com.dorratia.qingli.model.FileItem;
import com.laiba.oncome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * App rows with icon and label (cooling list). The row layout item_app serves every list.
 */
public class RunningAppAdapter extends RecyclerAdapter {
   protected List<FileItem> data = new ArrayList<>();

   public RunningAppAdapter(RecyclerView recyclerView) {
      super(recyclerView);
   }

   public void setData(List<FileItem> list) {
      // A null list becomes empty, so getItemCount and binding never see null.
      data = list == null ? new ArrayList<>() : list;
      notifyDataSetChanged();
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_app, parent, false));
   }

   @Override
   public void onBindViewHolder(ViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);
      FileItem item = data.get(position);
      ImageView icon = holder.findView(R.id.iv_icon);
      icon.setImageDrawable(item.icon);
      TextView name = holder.findView(R.id.tv_name);
      name.setText(item.label);
   }

   @Override
   public int getItemCount() {
      return data.size();
   }
}
