/*
 * Declares the calls of a platform alert dialog builder as one interface, so dialog code can be
 * written once against any implementation that wraps a real builder. A caller chains setters on a
 * single adapter and ends with create or show, which returns the Dialog.
 */
package net.brineza.support;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

/**
 * An alert dialog builder that does not tie its callers to one builder type; each setter returns
 * the adapter, so calls can be chained.
 */
public interface AlertDialogBuilderAdapter {

    /**
     * Each int overload takes an Android resource id, which the implementation resolves. The
     * CharSequence overload takes the text itself.
     */
    AlertDialogBuilderAdapter setTitle(int resourceId);

    AlertDialogBuilderAdapter setTitle(CharSequence sequence);

    AlertDialogBuilderAdapter setCustomTitle(View view);

    AlertDialogBuilderAdapter setMessage(int resourceId);

    AlertDialogBuilderAdapter setMessage(CharSequence sequence);

    AlertDialogBuilderAdapter setIcon(int resourceId);

    AlertDialogBuilderAdapter setIcon(Drawable icon);

    /**
     * Takes a theme attribute id, not a drawable resource id.
     */
    AlertDialogBuilderAdapter setIconAttribute(int attr);

    AlertDialogBuilderAdapter setPositiveButton(int resourceId, DialogInterface.OnClickListener listener);

    AlertDialogBuilderAdapter setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

    AlertDialogBuilderAdapter setNegativeButton(int resourceId, DialogInterface.OnClickListener listener);

    AlertDialogBuilderAdapter setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

    AlertDialogBuilderAdapter setNeutralButton(int resourceId, DialogInterface.OnClickListener listener);

    AlertDialogBuilderAdapter setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener);

    AlertDialogBuilderAdapter setCancelable(boolean cancelable);

    AlertDialogBuilderAdapter setOnCancelListener(DialogInterface.OnCancelListener listener);

    AlertDialogBuilderAdapter setOnKeyListener(DialogInterface.OnKeyListener listener);

    AlertDialogBuilderAdapter setItems(int resourceId, DialogInterface.OnClickListener listener);

    AlertDialogBuilderAdapter setItems(CharSequence[] sequences, DialogInterface.OnClickListener listener);

    AlertDialogBuilderAdapter setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener);

    /**
     * labelColumn names the cursor column whose value labels each row.
     */
    AlertDialogBuilderAdapter setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn);

    /**
     * checkedItems holds one checked flag per item, in item order. On Android's builder it may be
     * null, which means none are checked.
     */
    AlertDialogBuilderAdapter setMultiChoiceItems(int resourceId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener);

    AlertDialogBuilderAdapter setMultiChoiceItems(CharSequence[] sequences, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener);

    /**
     * isCheckedColumn names the cursor column read as each row's checked state, and labelColumn
     * names the column shown as its text.
     */
    AlertDialogBuilderAdapter setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, DialogInterface.OnMultiChoiceClickListener listener);

    /**
     * checkedItem is the index of the row selected at first. On Android's builder, -1 selects
     * none.
     */
    AlertDialogBuilderAdapter setSingleChoiceItems(int resourceId, int checkedItem, DialogInterface.OnClickListener listener);

    AlertDialogBuilderAdapter setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener);

    AlertDialogBuilderAdapter setSingleChoiceItems(CharSequence[] sequences, int checkedItem, DialogInterface.OnClickListener listener);

    AlertDialogBuilderAdapter setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener);

    AlertDialogBuilderAdapter setView(View view);

    /**
     * create builds the dialog without displaying it. show builds it, displays it and returns it.
     */
    Dialog create();

    Dialog show();
}
