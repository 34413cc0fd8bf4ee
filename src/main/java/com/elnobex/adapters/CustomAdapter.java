/*
 * Builds the tiles of a grid of health services. Each tile has an icon, an upper-case title and a
 * price line, and a tap passes that service's ServicePricing to the listener. Title, icon and
 * price depend on the service key and on app-wide state read from DAWApp: the user group type, the
 * country, whether a dependent is being added, and whether specialists are enabled. The group and
 * country pick which ServicePricing method formats the price. The CIGNA group also gets its own
 * tile layout. getView inflates a new tile on every call.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.ServicePricing;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter{
    private ArrayList<ServicePricing> serviceList;
    Context context;
    /**
     * Set once in the constructor from the context's layout inflater service.
     */
    private LayoutInflater inflater = null;
    private OnServiceSelectListener listener;
    public interface OnServiceSelectListener {
        void selected(ServicePricing service);
    }


    public CustomAdapter(Context context, ArrayList<ServicePricing> serviceList, OnServiceSelectListener listener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.serviceList = serviceList;
        this.listener=listener;
    }
    @Override
    public int getCount() {
        return serviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it matches an item only while the list stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi;
        // The literal comes first, so a null group type simply fails the match instead of
        // throwing.
        if ("CIGNA".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
            vi = inflater.inflate(R.layout.service_grid_cigna, null);
        } else {
            vi = inflater.inflate(R.layout.service_grid, null);
        }
        ImageView service_item_icon = (ImageView) vi.findViewById(R.id.services_item_icon);
        TextView textView = (TextView) vi.findViewById(R.id.service_item_title_tv);
        TextView textView2 = (TextView) vi.findViewById(R.id.service_item_subtitle_tv);
        final ServicePricing servicePricing = this.serviceList.get(position);
        String groupType = DAWApp.getInstance().getUserGroup().groupType;
        // The price line is filled only when no dependent is being added. Otherwise it keeps the
        // text from the layout, unless the specialist case below sets it.
        if (!DAWApp.getInstance().isAddDependent()) {
            // The checks run in order and the first match wins. The Thailand-only formats also
            // require the country to be "TH".
            if ("BAOMINH".equalsIgnoreCase(groupType)) {
                textView2.setText(servicePricing.getBaoMinhPriceDisplayString(servicePricing.getService(), this.context));
            } else if ("FWD_RECOVERY_PROGRAM".equalsIgnoreCase(groupType) && "TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                textView2.setText(servicePricing.getFWDPriceDisplayString(servicePricing.getService(), this.context));
            } else if ("SCG_CA_FI".equalsIgnoreCase(groupType) && "TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                textView2.setText(servicePricing.getSCGPriceDisplayString(servicePricing.getService(), this.context));
            } else if ("CIGNA_COVID".equalsIgnoreCase(groupType)) {
                textView2.setText(servicePricing.getCignaCovidPriceDisplayString(servicePricing.getService(), this.context));
            } else if (!"CIGNA".equalsIgnoreCase(groupType) && (!"CIGNA_LHB".equalsIgnoreCase(groupType) || !"generalPractitioner".equalsIgnoreCase(servicePricing.getService()))) {
                // This is a case-insensitive substring match, so any group type containing "axa"
                // qualifies. The null checks guard toLowerCase, which would throw on null.
                if (groupType != null && groupType.toLowerCase().contains("axa") && "TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                    textView2.setText(servicePricing.getAxaPriceDisplayString(servicePricing.getService(), this.context));
                } else if (groupType != null && groupType.toLowerCase().equals("dhipaya") && "TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                    textView2.setText(servicePricing.getDhipayaPriceDisplayString(servicePricing.getService(), this.context));
                } else {
                    textView2.setText(servicePricing.getPriceDisplayString(this.context, servicePricing.getService()));
                }
            } else {
                textView2.setText(servicePricing.getCignaPriceDisplayString(servicePricing.getService(), this.context));
            }
        }
        // At most one string is appended, so the builder only holds the title. It stays empty for
        // keys not listed.
        StringBuilder sb = new StringBuilder();
        String service = servicePricing.getService();
        // The general practitioner icon is the default. The generalPractitioner case and unknown
        // keys keep it.
        int id = R.drawable.services_gp;
        // service must not be null, because switching on a null String throws a
        // NullPointerException.
        switch (service) {
            case "gynecologist":
                id = R.drawable.services_gyne;
                sb.append(this.context.getString(R.string.gynaecologist_service_text).toUpperCase());
                break;
            case "oncologist":
                id = R.drawable.services_onco;
                sb.append(this.context.getString(R.string.oncologist_service_text).toUpperCase());
                break;
            case "houseCall":
                id = R.drawable.services_housecall;
                sb.append(this.context.getString(R.string.housecall_service_text).toUpperCase());
                break;
            case "aesthetics":
                id = R.drawable.services_aesthetics;
                // Philippines users get a different aesthetics title.
                if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                    sb.append(this.context.getString(R.string.aesthetics_service_text_ph).toUpperCase());
                    break;
                } else {
                    sb.append(this.context.getString(R.string.aesthetics_service_text).toUpperCase());
                    break;
                }
            case "lactationConsultant":
                id = R.drawable.services_lactation;
                sb.append(this.context.getString(R.string.lactation_service_text).toUpperCase());
                break;
            case "pediatrics":
                id = R.drawable.services_ped;
                sb.append(this.context.getString(R.string.pediatrician_service_text).toUpperCase());
                break;
            case "ent":
                id = R.drawable.ic_ent;
                sb.append(this.context.getString(R.string.ent_service_text).toUpperCase());
                break;
            case "covid19_gp":
            // Both COVID keys share one icon and one title.
            case "covid19_travelgp":
                id = R.drawable.covid;
                sb.append(this.context.getString(R.string.covid19).toUpperCase());
                break;
            case "generalPractitioner":
                sb.append(this.context.getString(R.string.general_practitioner).toUpperCase());
                break;
            case "psychologist":
                id = R.drawable.services_psychiatrist;
                sb.append(this.context.getString(R.string.psychiatrist_service_text).toUpperCase());
                break;
            case "mentalWellness":
                id = R.drawable.ic_psychologist;
                sb.append(this.context.getString(R.string.psychologist).toUpperCase());
                break;
            case "specialist":
                id = R.drawable.ic_specialist;
                // In Singapore, a disabled specialist service overwrites the price line with
                // "Coming Soon" and shows its icon at half opacity. The tile can still be tapped.
                if ("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                    sb.append(this.context.getString(R.string.parkway_specialist).toUpperCase());
                    if (!DAWApp.getInstance().isSpecialistEnabled()) {
                        textView2.setText("Coming Soon");
                        service_item_icon.setAlpha(0.5f);
                        break;
                    } else {
                        break;
                    }
                } else {
                    sb.append(this.context.getString(R.string.specialist).toUpperCase());
                    break;
                }
            case "nutrition":
                id = R.drawable.nutri;
                // Thailand gets its own nutritionist title.
                if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                    sb.append(this.context.getString(R.string.nutritionist_service_text_th).toUpperCase());
                    break;
                } else {
                    sb.append(this.context.getString(R.string.nutritionist_service_text).toUpperCase());
                    break;
                }
            case "dentist":
                id = R.drawable.services_dent;
                sb.append(this.context.getString(R.string.dentist_service_text).toUpperCase());
                break;
            default:
                break;
        }
        textView.setText(sb.toString());
        service_item_icon.setImageResource(id);
        // The click is attached to the inner service_item_layout, not to the returned view.
        // servicePricing is captured for this position only.
        vi.findViewById(R.id.service_item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selected(servicePricing);
            }
        });
        return vi;
    }
}
