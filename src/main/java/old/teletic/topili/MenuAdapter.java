/*
 * Adapter for the side drawer. getView inflates menu_item only when no row view is recycled, and
 * keeps the row's two child views in a tag holder so later binds skip the lookups. The label list
 * alone sets the row count; the icon list may be shorter.
 */
package old.teletic.topili;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teletic.topili.R;

import java.util.ArrayList;

/**
 * Rows of the side drawer menu: an icon and a label. labels and icons are parallel lists; a row's
 * position is the index the callers switch on in onItemClick.
 */
public class MenuAdapter extends BaseAdapter {

    Activity context;
    ArrayList<String> labels;
    ArrayList<Integer> icons;

    static class MenuViewHolder {
        ImageView icon;
        TextView text;
    }

    public MenuAdapter(Activity context, ArrayList<String> labels, ArrayList<Integer> icons) {
        this.context = context;
        // Null lists become empty ones, so a menu without data shows no rows instead of throwing.
        this.labels = labels != null ? labels : new ArrayList<String>();
        this.icons = icons != null ? icons : new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, which matches the index that onItemClick switches on.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MenuViewHolder holder;
        // A null view means nothing can be recycled, so a new row is inflated and its holder is
        // attached as the tag.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.menu_item, viewGroup, false);
            holder = new MenuViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.menuIcon);
            holder.text = (TextView) view.findViewById(R.id.menuText);
            view.setTag(holder);
        } else {
            holder = (MenuViewHolder) view.getTag();
        }

        holder.text.setText(labels.get(position));
        // An entry without an icon (shorter list or null) shows no image.
        Integer icon = position < icons.size() ? icons.get(position) : null;
        // A resource id of 0 counts as no icon, the same as a null entry or a missing index.
        if (icon != null && icon != 0) {
            holder.icon.setImageResource(icon);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            // The image is cleared so that a recycled row does not keep the previous row's icon.
            // INVISIBLE keeps the icon's space, so the labels stay aligned.
            holder.icon.setImageDrawable(null);
            holder.icon.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
