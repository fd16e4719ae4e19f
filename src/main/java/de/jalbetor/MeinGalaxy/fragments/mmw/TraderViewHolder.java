/*
 * Holds one row of a trader list. The constructor binds the row's views, and bind fills them from
 * an OrgUnit's address: the company goes in the name view, and an address text is built only from
 * the parts that are non-empty.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Address;
import de.jalbetor.MeinGalaxy.requests.model.mmw.OrgUnit;

import java.util.ArrayList;
import java.util.List;

public class TraderViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.nameTextView)
    TextView mNameTextView;
    @Bind(R.id.addressTextView)
    TextView mAddressTextView;
    @Bind(R.id.selectTraderButton)
    TextView mSelectButton;

    public TraderViewHolder(View itemView) {
        super(itemView);
        // Assigns the three view fields, so it must run before bind, which writes to them.
        ButterKnife.bind(this, itemView);
    }

    public void bind(OrgUnit trader) {
        // The address must not be null, or the getters below throw.
        Address address = trader.getAddress();
        mNameTextView.setText(address.getCompany());
        List<String> addressParts = new ArrayList<>();
        if (!TextUtils.isEmpty(address.getCity())) {
            addressParts.add(address.getCity());
        }
        if (!TextUtils.isEmpty(address.getZipcode())) {
            addressParts.add(" - " + address.getZipcode());
        }
        // The line break and the street are added only when a street exists, so a row with only
        // city and zip stays on one line.
        if (!TextUtils.isEmpty(address.getStreet())) {
            addressParts.add("\n");
            addressParts.add(address.getStreet());
            // A house number without a street is dropped.
            if (!TextUtils.isEmpty(address.getNr())) {
                addressParts.add(" " + address.getNr());
            }
        }
        // Parts are joined with no separator, so the spacing comes from the parts themselves; city
        // "Köln", zip "50667", street "Ring", nr "3" gives "Köln - 50667\nRing 3", and an empty
        // city makes the text start with " - 50667".
        String addressText = TextUtils.join("", addressParts);
        mAddressTextView.setText(addressText);
    }
}
