/*
 * Base adapter that gives each row click and long-click listeners and relays its RecyclerView's
 * scroll events to a list of listeners. The constructor stores the RecyclerView and its context
 * and registers one scroll listener that forwards to every entry in scrollListeners. A subclass
 * that overrides onBindViewHolder without calling super leaves its rows with no listeners.
 * ViewHolder wraps the row view and offers a typed findView.
 */
package com.dorratia.qingli.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    private Context context;
    /**
     * Iterated in list order on every scroll event of the attached RecyclerView.
     */
    private List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();
    protected RecyclerView recyclerView;
    public RecyclerAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        // Each adapter instance registers its own listener, so several adapters created on the
        // same RecyclerView each receive the events.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (RecyclerView.OnScrollListener listener : scrollListeners) {
                    listener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                for (RecyclerView.OnScrollListener listener : scrollListeners) {
                    listener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClick) {
        clickListener = onItemClick;
    }

    /**
     * Listeners are reset on every bind. position is taken at bind time, not at click time. The
     * click listener is looked up when the click happens, so a listener set after binding still
     * receives clicks.
     */
    @Override
    public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, final int position) {
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(position, holder);
                }
            }
        });
        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns false when no long-click listener is set, so the event is not consumed
                // and normal handling continues.
                return longClickListener != null && longClickListener.onItemLongClick(position, holder);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        public ViewHolder(View view) {
            super(view);
            // Keeps the same view that was passed to super, for getItemView and findView.
            itemView = view;
        }

        public View getItemView() {
            return itemView;
        }

        /**
         * A wrong T fails with ClassCastException where the result is assigned.
         */
        public <T extends View> T findView(int resId) {
            return itemView.findViewById(resId);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, RecyclerAdapter.ViewHolder viewHolder);
    }

    interface OnItemLongClickListener {
        boolean onItemLongClick(int position, RecyclerAdapter.ViewHolder viewHolder);
    }
}
