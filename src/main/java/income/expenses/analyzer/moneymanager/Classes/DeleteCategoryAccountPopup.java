package income.expenses.analyzer.moneymanager.Classes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import income.expenses.analyzer.moneymanager.R;

/**
 * Builds the delete-confirmation dialog into static fields. Each new instance replaces the dialog
 * and views that earlier instances stored.
 */
public class DeleteCategoryAccountPopup
{
    public static Dialog deleteAccountCategoryDialog; // Dialog for deleting account/category
    public static Button deleteButton; // Button to confirm the delete action
    public static TextView deleteText; // TextView to display the warning message
    /**
     * -1 means no item is selected. Nothing in this class sets or resets this value.
     */
    public static int deletedPosition=-1; // Keeps track of the position of the item to be deleted (-1 if no item is selected)

    // Constructor for DeleteCategoryAccountPopup, used to initialize the dialog and its components
    public DeleteCategoryAccountPopup(Context context)
    {
        // Initialize the dialog and set its content view using the layout resource
        deleteAccountCategoryDialog = new Dialog(context);
        deleteAccountCategoryDialog.setContentView(R.layout.popup_delete_category_account);
        // The transparent drawable leaves only the layout's own background visible.
        deleteAccountCategoryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Make background transparent
        deleteAccountCategoryDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // Make the dialog fill the screen width
        deleteAccountCategoryDialog.setCancelable(true); // Allow the dialog to be cancelled

        // Initialize UI components by binding to layout components
        deleteText = deleteAccountCategoryDialog.findViewById(R.id.dpDescription); // Initialize delete description TextView
        deleteButton = deleteAccountCategoryDialog.findViewById(R.id.dpDeleteBtn); // Initialize delete button
    }
}
