/*
 * Lists purchasable products in a RecyclerView and starts a purchase when a row is tapped.
 * onBindViewHolder fills each row's title, description and price from the JSON object b of the
 * matching skuDetails entry. It also gives the holder a ProductClickWrapper that points back at
 * this adapter. ProductViewHolder.onClick takes the tapped entry and fills a d_2 with it. It then
 * checks flags on the b_2 billing client, builds a request Bundle and runs it through the client
 * with a 5000 ms limit. On success it starts ProxyBillingActivity with the returned BUY_INTENT.
 * Every path ends with an e result, and a switch turns some of its codes into a toast.
 */
package app.ui.billing;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.MarkerInterface;

import b.a.a.a.b_2;
import b.a.a.a.d_2;
import b.a.a.a.e;
import b.a.a.a.g0;
import b.a.a.a.h0;
import b.a.a.a.j;
import b.a.a.a.l;
import b.a.a.a.t;

import com.android.billingclient.api.ProxyBillingActivity;
import com.ralvito.accounta.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends RecyclerView.Adapter {
    public AppCompatActivity activity;
    /**
     * Backs the list: its size is the item count, and its order gives each row's position.
     */
    public List<j> skuDetails;
    /**
     * Cast to b_2 when a purchase starts, so any other type makes onClick throw
     * ClassCastException.
     */
    public b.a.a.a.a_2 billingClient;

    public ProductAdapter(AppCompatActivity activity, List<j> skuDetails, b.a.a.a.a_2 billingClient) {
        this.activity = activity;
        this.skuDetails = skuDetails;
        this.billingClient = billingClient;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false so the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(activity.getBaseContext())
            .inflate(R.layout.layout_product_display, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder productHolder = (ProductViewHolder) holder;
        j currentSku = skuDetails.get(position);
        currentSku.a();
        // optString returns an empty string for an absent key, so a row missing title, description
        // or price shows blank text instead of failing.
        productHolder.nameView.setText(skuDetails.get(position).b
            .optString("title"));
        productHolder.descriptionView.setText(skuDetails.get(position).b
            .optString("description"));
        productHolder.priceView.setText(skuDetails.get(position).b
            .optString("price"));
        // A new wrapper is stored on each bind; onClick casts listener back to ProductClickWrapper
        // to reach the adapter.
        productHolder.listener = new ProductClickWrapper(this);
    }

    @Override
    public int getItemCount() {
        return skuDetails.size();
    }

    /**
     * Holds one row's three text views and handles the tap that starts a purchase for that row.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MarkerInterface listener;
        public TextView nameView;
        public TextView priceView;
        public TextView descriptionView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_product_name);
            priceView = itemView.findViewById(R.id.txt_price);
            descriptionView = itemView.findViewById(R.id.txt_description);
            // The holder itself handles the row's clicks; the listener field only carries the
            // adapter.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            MarkerInterface clickListener = listener;
            // The index comes from getAdapterPosition() when clicked, not from the bind position.
            int position = getAdapterPosition();
            // The cast depends on onBindViewHolder having stored a ProductClickWrapper.
            ProductClickWrapper wrapper = (ProductClickWrapper) clickListener;
            // getAdapterPosition() returns -1 (NO_POSITION) when the holder has no current
            // position, and get(-1) then throws IndexOutOfBoundsException.
            j selectedSku = wrapper.adapter.skuDetails.get(position);
            // The single chosen entry is wrapped in a list so the checks and request code below
            // work on a list of entries.
            ArrayList<j> skuList = new ArrayList<>();
            skuList.add(selectedSku);

            // Validate the SKUs of the purchase
            if (skuList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            for (int i = 0; i < skuList.size(); i++) {
                if (skuList.get(i) == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            // With several entries, all must share the first entry's b() type and c() package
            // name, or an IllegalArgumentException is thrown.
            if (skuList.size() > 1) {
                j firstSku = skuList.get(0);
                String skuType = firstSku.b();
                for (int i = 0; i < skuList.size(); i++) {
                    if (!skuType.equals(skuList.get(i).b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }
                String packageName = firstSku.c();
                for (int i = 0; i < skuList.size(); i++) {
                    if (!packageName.equals(skuList.get(i).c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }

            d_2 flowParams = new d_2();
            // a is true when the first entry's c() is non-empty. Example: a non-empty c() gives a
            // = true, which counts as an extra parameter in the client.l check below. g carries
            // the entries, and the other fields are set to null, 0 or false.
            flowParams.a = !skuList.get(0).c().isEmpty();
            flowParams.b = null;
            flowParams.e = null;
            flowParams.c = null;
            flowParams.d = null;
            flowParams.f = 0;
            flowParams.g = skuList;
            flowParams.h = false;

            ProductAdapter adapter = wrapper.adapter;
            b_2 client = (b_2) adapter.billingClient;
            Activity launchActivity = adapter.activity;
            // result is assigned on every path out of the labelled blocks, and the switch after
            // them reads result.a.
            e result;
            finished:
            {
                // Every break out of this block reports the failure to the billing client
                failed:
                {
                    // When client.a() is false, no request is made: result becomes t.j and the
                    // failed block ends.
                    if (!client.a()) {
                        result = t.j;
                        break failed;
                    }
                    ArrayList<j> flowSkus = new ArrayList<>();
                    // Copied so the request works on its own list and not directly on
                    // flowParams.g.
                    flowSkus.addAll(flowParams.g);
                    j firstSku = flowSkus.get(0);
                    String skuType = firstSku.b();
                    // The "subs" type is refused with t.l unless client.i is set.
                    if (skuType.equals("subs") && !client.i) {
                        b.c.a.a.a.a.a_2.b("BillingClient", "Current client doesn't support subscriptions.");
                        result = t.l;
                        break failed;
                    }
                    String skuToReplace = flowParams.c;
                    // A SKU to replace needs client.j; without it the result is t.m.
                    if (skuToReplace != null && !client.j) {
                        b.c.a.a.a.a.a_2.b("BillingClient", "Current client doesn't support subscriptions update.");
                        result = t.m;
                        break failed;
                    }
                    // Example: flowParams.a true with client.l false ends here with t.f.
                    boolean hasExtraParams = flowParams.h || flowParams.b != null || flowParams.e != null
                            || flowParams.f != 0 || flowParams.a;
                    if (hasExtraParams && !client.l) {
                        b.c.a.a.a.a.a_2.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                        result = t.f;
                        break failed;
                    }
                    // More than one entry needs client.o; without it the result is t.n.
                    if (flowSkus.size() > 1 && !client.o) {
                        b.c.a.a.a.a.a_2.b("BillingClient", "Current client doesn't support multi-item purchases.");
                        result = t.n;
                        break failed;
                    }

                    // Joins the entries' string forms with ", "; two entries give "first, second".
                    // The text appears in the log lines below.
                    String skuListText = "";
                    for (int i = 0; i < flowSkus.size(); i++) {
                        skuListText = skuListText + flowSkus.get(i);
                        if (i < flowSkus.size() - 1) {
                            skuListText = skuListText.concat(", ");
                        }
                    }
                    b.c.a.a.a.a.a_2.a("BillingClient",
                            "Constructing buy intent for " + skuListText + ", item type: " + skuType);

                    Callable<?> callable;
                    // client.l selects the Bundle-based g0 request. Without it, h0 is used when a
                    // SKU to replace is set, and l otherwise.
                    if (client.l) {
                        boolean pendingPurchasesSupported = client.m;
                        boolean pendingPurchasesEnabled = client.q;
                        String libraryVersion = client.b_4;
                        Bundle extraParams = new Bundle();
                        extraParams.putString("playBillingLibraryVersion", libraryVersion);
                        // Each optional value is added only when it is set, so the Bundle holds
                        // only the keys that apply.
                        int prorationMode = flowParams.f;
                        if (prorationMode != 0) {
                            extraParams.putInt("prorationMode", prorationMode);
                        }
                        if (!TextUtils.isEmpty(flowParams.b)) {
                            extraParams.putString("accountId", flowParams.b);
                        }
                        if (!TextUtils.isEmpty(flowParams.e)) {
                            extraParams.putString("obfuscatedProfileId", flowParams.e);
                        }
                        if (flowParams.h) {
                            extraParams.putBoolean("vr", true);
                        }
                        if (!TextUtils.isEmpty(flowParams.c)) {
                            extraParams.putStringArrayList("skusToReplace",
                                    new ArrayList<>(Arrays.asList(new String[]{flowParams.c})));
                        }
                        if (!TextUtils.isEmpty(flowParams.d)) {
                            extraParams.putString("oldSkuPurchaseToken", flowParams.d);
                        }
                        if (!TextUtils.isEmpty(null)) {
                            extraParams.putString("oldSkuPurchaseId", null);
                        }
                        if (!TextUtils.isEmpty(null)) {
                            extraParams.putString("paymentsSessionData", null);
                        }
                        // enablePendingPurchases is added only when client.m and client.q are both
                        // true.
                        if (pendingPurchasesSupported && pendingPurchasesEnabled) {
                            extraParams.putBoolean("enablePendingPurchases", true);
                        }
                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                        ArrayList<String> offerIdTokens = new ArrayList<>();
                        ArrayList<String> offerIds = new ArrayList<>();
                        ArrayList<Integer> offerTypes = new ArrayList<>();
                        boolean hasOfferIdTokens = false;
                        boolean hasOfferIds = false;
                        boolean hasOfferTypes = false;
                        // One pass collects per-entry tokens, offer ids and offer types. The three
                        // offer lists keep one slot per entry, using an empty string or 0 when a
                        // value is absent, so their indices match the entries. Each has* flag
                        // records whether any slot is non-empty.
                        for (int i = 0; i < flowSkus.size(); i++) {
                            j sku = flowSkus.get(i);
                            if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                                skuDetailsTokens.add(sku.b.optString("skuDetailsToken"));
                            }
                            String skuJson = sku.a;
                            String offerIdToken = "";
                            try {
                                // offer_id_token is read by reparsing the raw string a, while
                                // offer_id and offer_type come from the parsed object b.
                                offerIdToken = new JSONObject(skuJson).optString("offer_id_token");
                            } catch (JSONException ex) {
                                // an unparsable SKU keeps an empty offer token
                            }
                            String offerId = sku.b.optString("offer_id");
                            int offerType = sku.b.optInt("offer_type");
                            offerIdTokens.add(offerIdToken);
                            hasOfferIdTokens |= !TextUtils.isEmpty(offerIdToken);
                            offerIds.add(offerId);
                            hasOfferIds |= !TextUtils.isEmpty(offerId);
                            offerTypes.add(offerType);
                            hasOfferTypes |= offerType != 0;
                        }
                        // skuDetailsTokens holds only non-empty tokens, so unlike the offer lists
                        // its indices need not match the entries.
                        if (!skuDetailsTokens.isEmpty()) {
                            extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                        }
                        if (hasOfferIdTokens) {
                            // An offer token needs client.o; without it the request stops with t.g
                            // before anything is sent.
                            if (!client.o) {
                                result = t.g;
                                break failed;
                            }
                            extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                        }
                        if (hasOfferIds) {
                            extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                        }
                        if (hasOfferTypes) {
                            extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                        }
                        boolean hasSkuPackageName;
                        // hasSkuPackageName feeds the version choice below.
                        if (!TextUtils.isEmpty(firstSku.c())) {
                            extraParams.putString("skuPackageName", firstSku.c());
                            hasSkuPackageName = true;
                        } else {
                            hasSkuPackageName = false;
                        }
                        if (!TextUtils.isEmpty(null)) {
                            extraParams.putString("accountName", null);
                        }
                        // Entries after the first go under additionalSkus as their a() strings,
                        // while the first entry is passed to the request separately.
                        if (flowSkus.size() > 1) {
                            ArrayList<String> additionalSkus = new ArrayList<>(flowSkus.size() - 1);
                            for (int i = 1; i < flowSkus.size(); i++) {
                                additionalSkus.add(flowSkus.get(i).a());
                            }
                            extraParams.putStringArrayList("additionalSkus", additionalSkus);
                        }
                        // A PROXY_PACKAGE extra on the launching activity's Intent is forwarded
                        // along with that package's versionName from client.e's PackageManager. If
                        // the package is not installed, "package not found" is sent instead.
                        if (!TextUtils.isEmpty(launchActivity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                            String proxyPackage = launchActivity.getIntent().getStringExtra("PROXY_PACKAGE");
                            extraParams.putString("proxyPackage", proxyPackage);
                            try {
                                extraParams.putString("proxyPackageVersion",
                                        client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                            } catch (PackageManager.NameNotFoundException ex) {
                                extraParams.putString("proxyPackageVersion", "package not found");
                            }
                        }
                        // The first matching condition wins: client.p with a package name gives
                        // 15, else client.m gives 9, else flowParams.h gives 7, else 6. Example:
                        // client.p true without skuPackageName and client.m true gives 9.
                        int apiVersion = client.p && hasSkuPackageName ? 15 : client.m ? 9 : flowParams.h ? 7 : 6;
                        callable = new g0(client, apiVersion, firstSku, skuType, flowParams, extraParams);
                    } else {
                        callable = skuToReplace != null ? new h0(client, flowParams, firstSku) : new l(client, firstSku, skuType);
                    }

                    // The request is handed to client.a with 5000 ms, and the get below also waits
                    // at most 5000 ms, so the click handler can block its thread that long.
                    Future<?> future = client.a(callable, 5000L, null);
                    try {
                        Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                        int responseCode = b.c.a.a.a.a.a_2.a(response, "BillingClient");
                        b.c.a.a.a.a.a_2.b(response, "BillingClient");
                        // A non-zero code goes to client.d.b.a.a inside a new e carrying that
                        // code, then breaks out past the failed block's client.a(result) call.
                        if (responseCode != 0) {
                            b.c.a.a.a.a.a_2.b("BillingClient",
                                    "Unable to buy item, Error response code: " + responseCode);
                            result = new e();
                            result.a = responseCode;
                            client.d.b.a.a(result, null);
                            break finished;
                        }
                        Intent intent = new Intent(launchActivity, ProxyBillingActivity.class);
                        // The PendingIntent from the response is passed to ProxyBillingActivity,
                        // which is started from the adapter's activity.
                        intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                        launchActivity.startActivity(intent);
                    } catch (TimeoutException | CancellationException ex) {
                        b.c.a.a.a.a.a_2.b("BillingClient",
                                "Time out while launching billing flow: ; for sku: " + skuListText + "; try to reconnect");
                        result = t.k;
                        break failed;
                    } catch (Exception ex) {
                        b.c.a.a.a.a.a_2.b("BillingClient",
                                "Exception while launching billing flow: ; for sku: " + skuListText + "; try to reconnect");
                        result = t.j;
                        break failed;
                    }
                    // Reached only after the activity has started; breaking to finished skips the
                    // client.a(result) call.
                    result = t.i;
                    break finished;
                }
                // Runs only after a break out of the failed block.
                client.a(result);
            }

            String message;
            // Only the seven listed codes produce a toast; any other code returns without one.
            // Example: result.a of 7 shows "ITEM_ALREADY_OWNED".
            switch (result.a) {
                case -3:
                    message = "SERVICE_TIMEOUT";
                    break;
                case -2:
                    message = "FEATURE_NOT_SUPPORTED";
                    break;
                case -1:
                    message = "SERVICE_DISCONNECTED";
                    break;
                case 3:
                    message = "BILLING_UNAVAILABLE";
                    break;
                case 4:
                    message = "ITEM_UNAVAILABLE";
                    break;
                case 5:
                    message = "DEVELOPER_ERROR";
                    break;
                case 7:
                    message = "ITEM_ALREADY_OWNED";
                    break;
                default:
                    return;
            }
            // Uses the adapter's activity as context and the default gravity, unlike the centred
            // toasts in the listeners.
            Toast.makeText(adapter.activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
