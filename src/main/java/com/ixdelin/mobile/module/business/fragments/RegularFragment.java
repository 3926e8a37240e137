/*
 * Keeps the latest list of cart lines and renders it as text rows whenever a list view exists.
 * show may be called before onCreateView: it stores the list and returns, and onCreateView shows
 * it once the view is built. Subclasses change a row's text by overriding describe.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.util.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart's tab of regular goods: a line per cart line with its title, count and price, marked when no longer valid.
 */
public class RegularFragment extends Fragment {

    /**
     * Starts empty so onCreateView can render even when no list was set.
     */
    private List<ProductData> products = new ArrayList<>();
    private ListView listView;

    public void setRegularProducts(ArrayList<ProductData> products) {
        show(products);
    }

    protected void show(List<ProductData> products) {
        this.products = products;
        // Before onCreateView there is no list view to fill; the stored list is shown later.
        if (listView == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        for (ProductData product : products) {
            lines.add(describe(product));
        }
        // Each call sets a new adapter, replacing every row at once.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
    }

    protected String describe(ProductData product) {
        String line = getString(R.string.mbusiness_cart_line, product.getTitle(), product.getCount(), PriceFormatter.formatPrice(product.getPrice()));
        // A line that is not valid gets mbusiness_cart_invalid appended after a space.
        return product.isValid() ? line : line + " " + getString(R.string.mbusiness_cart_invalid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mbusiness_view_list, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setEmptyView(view.findViewById(R.id.empty));
        // Shows whatever show stored earlier, or the empty starting list.
        show(products);
        return view;
    }
}
