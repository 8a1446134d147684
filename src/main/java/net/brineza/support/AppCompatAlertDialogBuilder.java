/*
 * Wraps an androidx AlertDialog.Builder behind the AlertDialogBuilderAdapter interface. Each
 * configuration call forwards its arguments unchanged to the wrapped builder and returns this
 * adapter, so calls chain on the interface type rather than on the builder. Settings build up in
 * the one shared builder in call order, and create or show then turns them into a Dialog.
 */
package net.brineza.support;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

/**
 * Every setter follows one pattern: it delegates to m_builder and returns this. The builder's own
 * return value is discarded so the chain never leaves the adapter type.
 */
public class AppCompatAlertDialogBuilder implements AlertDialogBuilderAdapter {

    /**
     * Holds all dialog settings until create or show is called. It is assigned once and not
     * checked for null, so a null builder only fails with a NullPointerException at the first
     * forwarded call.
     */
    private final AlertDialog.Builder m_builder;

    /**
     * Keeps the reference it is given without copying it. Calls made elsewhere on the same builder
     * object therefore also shape the dialogs this adapter produces.
     */
    public AppCompatAlertDialogBuilder(AlertDialog.Builder builder) { m_builder = builder; }

    @Override
    public AlertDialogBuilderAdapter setTitle(int resourceId) {
        m_builder.setTitle(resourceId);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setTitle(CharSequence sequence) {
        m_builder.setTitle(sequence);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setCustomTitle(View view) {
        m_builder.setCustomTitle(view);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setMessage(int resourceId) {
        m_builder.setMessage(resourceId);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setMessage(CharSequence sequence) {
        m_builder.setMessage(sequence);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setIcon(int resourceId) {
        m_builder.setIcon(resourceId);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setIcon(Drawable icon) {
        m_builder.setIcon(icon);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setIconAttribute(int attr) {
        m_builder.setIconAttribute(attr);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setPositiveButton(int resourceId, DialogInterface.OnClickListener listener) {
        m_builder.setPositiveButton(resourceId, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        m_builder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setNegativeButton(int resourceId, DialogInterface.OnClickListener listener) {
        m_builder.setNegativeButton(resourceId, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        m_builder.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setNeutralButton(int resourceId, DialogInterface.OnClickListener listener) {
        m_builder.setNeutralButton(resourceId, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        m_builder.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setCancelable(boolean cancelable) {
        m_builder.setCancelable(cancelable);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setOnCancelListener(DialogInterface.OnCancelListener listener) {
        m_builder.setOnCancelListener(listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setOnKeyListener(DialogInterface.OnKeyListener listener) {
        m_builder.setOnKeyListener(listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setItems(int resourceId, DialogInterface.OnClickListener listener) {
        m_builder.setItems(resourceId, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setItems(CharSequence[] sequences, DialogInterface.OnClickListener listener) {
        m_builder.setItems(sequences, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        m_builder.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) {
        m_builder.setCursor(cursor, listener, labelColumn);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setMultiChoiceItems(int resourceId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        m_builder.setMultiChoiceItems(resourceId, checkedItems, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setMultiChoiceItems(CharSequence[] sequences, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        m_builder.setMultiChoiceItems(sequences, checkedItems, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, DialogInterface.OnMultiChoiceClickListener listener) {
        m_builder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setSingleChoiceItems(int resourceId, int checkedItem, DialogInterface.OnClickListener listener) {
        m_builder.setSingleChoiceItems(resourceId, checkedItem, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener) {
        m_builder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setSingleChoiceItems(CharSequence[] sequences, int checkedItem, DialogInterface.OnClickListener listener) {
        m_builder.setSingleChoiceItems(sequences, checkedItem, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        m_builder.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    @Override
    public AlertDialogBuilderAdapter setView(View view) {
        m_builder.setView(view);
        return this;
    }

    @Override
    public Dialog create() {
        return m_builder.create();
    }

    @Override
    public Dialog show() {
        return m_builder.show();
    }
}
