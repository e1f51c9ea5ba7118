/*
 * RecyclerView adapter that picks between two row layouts by view type: position 0 is a header
 * inflated from test_view_2 and every later position is a list row from test_view_1.
 * getItemViewType chooses the type, onCreateViewHolder inflates the matching layout, and the
 * holder looks up its text view only for list rows. With getItemCount fixed at 1, only position 0
 * is requested, so only the header layout is inflated and binding sets nothing on it.
 */
package income.expenses.analyzer.moneymanager.OrdersPageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import income.expenses.analyzer.moneymanager.R;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.viewHolder> {

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_LIST = 1;
    Context context;

    public TestAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType==TYPE_HEAD){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_view_2, parent,false);
            return new viewHolder(view,viewType);
        }
        else if (viewType==TYPE_LIST){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_view_1, parent,false);
            return new viewHolder(view,viewType);
        }
        // Any view type other than the two constants yields null here.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (position==TYPE_HEAD){
            return TYPE_HEAD;
        }
        else {
            return TYPE_LIST;
        }
    }

    class viewHolder extends RecyclerView.ViewHolder{

        int view_type;
        TextView id;

        public viewHolder(@NonNull View view, int viewType) {
            super(view);
            if (viewType==TYPE_LIST){
                 // Header holders leave id null, so code reading it has to check view_type first.
                 id = view.findViewById(R.id.testIdTextView);
                 view_type = TYPE_LIST;
            }
            else if (viewType==TYPE_HEAD){
                view_type = TYPE_HEAD;
            }
        }
    }
}
