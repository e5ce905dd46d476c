/*
 * Binds OfferPriceItem entries to list rows showing product name, operator and price. updateItems
 * only swaps the list reference, so the caller must call notifyDataSetChanged afterwards, as
 * GetOfferPricesTask and the search filter in OfferPriceActivity do. getView reuses recycled rows
 * through a Holder kept in the view tag.
 */
package old.teletic.topili.TopupActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teletic.topili.R;

import java.util.List;

import old.teletic.topili.ModelsFromJson.OfferPriceItem;

public class OfferPriceAdapter extends BaseAdapter {

    /**
     * Public and replaced whole by updateItems; it must be non-null, since getCount and getItem
     * read it directly.
     */
    public List<OfferPriceItem> offerPriceItems;
    Context context;

    public void updateItems(List<OfferPriceItem> offerPriceItems) {
        this.offerPriceItems = offerPriceItems;
    }
    public OfferPriceAdapter(List<OfferPriceItem> offerPriceItems, Context context) {
        this.offerPriceItems = offerPriceItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return offerPriceItems.size();
    }

    @Override
    public OfferPriceItem getItem(int i) {
        return offerPriceItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no recycled view, a row is inflated and its three TextViews are cached in a Holder
        // tag, saving findViewById calls on reuse.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.offer_price_item, null);
            holder = new Holder();
            holder.offerName = (TextView) view.findViewById(R.id.offerName);
            holder.offerOperator = (TextView) view.findViewById(R.id.offerOperator);
            holder.offerPrice = (TextView) view.findViewById(R.id.offerPrice);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final OfferPriceItem currentOfferPriceItem = getItem(i);

        holder.offerName.setText(currentOfferPriceItem.getProductName());
        holder.offerOperator.setText(currentOfferPriceItem.getOperator());
        holder.offerPrice.setText(currentOfferPriceItem.getPrice());

        return view;
    }

    private class Holder{
        TextView offerName;
        TextView offerOperator;
        TextView offerPrice;
    }

}
