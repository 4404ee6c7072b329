/*
 * Stand-in for the EasyAdapter library, which no registry serves: a ListView adapter over a list,
 * each row made from the layout that the holder class names and shown by a holder made for it.
 */
package uk.co.ribot.easyadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;

public class EasyAdapter<T> extends BaseAdapter {
    private final Context context;
    private final Class<? extends ItemViewHolder<T>> holderClass;
    private final List<T> items;

    @Retention(RetentionPolicy.RUNTIME)
    public @interface LayoutId {
        int value();
    }

    public abstract static class ItemViewHolder<T> {
        protected final View view;

        public ItemViewHolder(View view) {
            this.view = view;
        }

        public abstract void onSetValues(T item);
    }

    public EasyAdapter(Context context, Class<? extends ItemViewHolder<T>> holderClass, List<T> items) {
        this.context = context;
        this.holderClass = holderClass;
        this.items = Objects.requireNonNull(items, "items");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(holderClass.getAnnotation(LayoutId.class).value(), parent, false);
            try {
                row.setTag(holderClass.getConstructor(View.class).newInstance(row));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        ((ItemViewHolder<T>) row.getTag()).onSetValues(items.get(position));
        return row;
    }
}
