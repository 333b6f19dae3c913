/*
 * Fills the main menu list with SectionsEnum entries, each row showing the entry's icon and title.
 * The list is kept by reference; updateDataSet swaps it without a change notification, and clear
 * swaps in an empty list and announces the removal of the old rows.
 */
package as.asac.colladovillalba.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.global.SectionsEnum;

import java.util.ArrayList;

public class RecyclerViewSectionsAdapter extends RecyclerView.Adapter<RecyclerViewSectionsAdapter.SectionViewHolder> {

    /**
     * Read on every count and bind, so edits to this same list object appear on the next bind.
     */
    ArrayList<SectionsEnum> sections;


    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;


        SectionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.main_menu_item_icon);
            text = itemView.findViewById(R.id.main_menu_item_text);
        }
    }


    public RecyclerViewSectionsAdapter(ArrayList<SectionsEnum> sections){
        this.sections = sections;
    }


    public void updateDataSet(ArrayList<SectionsEnum> sections){
        this.sections = sections;
    }


    /**
     * Empties the list, which the caller's list keeps, and signals removal of its former rows.
     */
    public void clear() {
        // Counted before the swap; a list of 6 sections reports rows 0 to 5 removed and then a
        // count of 0.
        int removed = sections.size();
        sections = new ArrayList<>();
        notifyItemRangeRemoved(0, removed);
    }


    @Override
    public int getItemCount() {
        return sections.size();
    }


    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_menu_item, viewGroup, false);
        return new SectionViewHolder(v);
    }




    @Override
    public void onBindViewHolder(RecyclerViewSectionsAdapter.SectionViewHolder holder, int i) {

        // getIcon is passed as an image resource id and getTitle goes straight to setText.
        holder.icon.setImageResource(sections.get(i).getIcon());
        holder.text.setText(sections.get(i).getTitle());

    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
