/*
 * Feeds a RecyclerView with the numbers read so far. Each row inflates listrow_numerosleidos and
 * shows one list entry as text in tvNumeroLeido, and the item count is the size of the list.
 */
package es.valrelor.sonobingo.juego;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.valrelor.sonobingo.R;

import java.util.ArrayList;
import java.util.List;

public class ListaNumerosLeidosAdapter extends RecyclerView.Adapter<ListaNumerosLeidosAdapter.ViewHolder> {

    private List<Integer> mNumLeidos;
    private int mTipo;
    public static final int NUMEROSLEIDOS = 0;

    public ListaNumerosLeidosAdapter(int tipo, final ArrayList<Integer> mNumLeidos,
                                     final ListaNumerosLeidosFragment fragment)
    {

    }

    public ListaNumerosLeidosAdapter(int tipo, final ArrayList<Integer> mNumLeidos)
    {
        mTipo=tipo;
        // Keeps a reference to the caller's list, so the rows follow whatever that list holds each
        // time a row is bound.
        this.mNumLeidos=mNumLeidos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listrow_numerosleidos, parent, false);

        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String sNum;
        // The position indexes straight into mNumLeidos, so the list must not shrink between
        // getItemCount and binding. For example, entry 7 is shown as "7".
        sNum = mNumLeidos.get(position).toString();
        holder.numeroLeido.setText(sNum);
    }

    @Override
    public int getItemCount() {

        // A null list would throw NullPointerException here.
        return mNumLeidos.size();
    }

    public void CargarDatos(List<Integer> numeros)
    {
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView numeroLeido;

        public ViewHolder(View itemView)
        {
            super(itemView);
            numeroLeido = (TextView)itemView.findViewById(R.id.tvNumeroLeido);
            // Rows are for display only and do not react to clicks.
            itemView.setClickable(false);
        }
    }
}
