package es.elralor.android.tiviworld.gui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.lib.fancycoverflow.FancyCoverFlow;
import es.elralor.android.tiviworld.util.AppUsageManager;
import es.elralor.android.tiviworld.util.Toolbox;

/**
 * Ancestro de todos los fragmentos de pestaña de navegación. Sirve como
 * repositorio de aquellas características que podrían ser comunes en todos los
 * fragmentos de pestaña, para evitar en lo posible la duplicación de código.
 */
public abstract class TabFragment extends Fragment implements BaseActivity.OnKeyBackPressedListener {

    // Konstanten ///////

    private static final String TAG = TabFragment.class.getSimpleName();
    /**
     * Key under which the top bar state bundle is nested inside the caller's bundle.
     */
    private static final String ARG_TAB_STATE = "TabFragment.tabState";

    // Felder ///////////

    protected Bundle mTopbarState = new Bundle();
    protected TopBarFragment mTopBar = null;
    protected GridView mGrid = null;
    protected ListView mList = null;
    protected boolean mGridActive = false;

    protected FancyCoverFlow mCoverFlow = null;
    protected TextView mCoverFlowEventName = null;

    // Methoden /////////

    /* (non-Javadoc)
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set context for top bar, and configure it
        // -------------------------------------------------------------
        mTopBar = (TopBarFragment) getFragmentManager().findFragmentById(R.id.topBarFragment);
        // The shared top bar is reset before configureTopBar, so each tab builds its buttons from
        // a clean bar. A layout without topBarFragment makes this line throw NullPointerException.
        mTopBar.resetTopBar();
        configureTopBar(mTopBar);

        // Configure hook for "back" key hook
        BaseActivity baseAct = (BaseActivity) getActivity();

        // Routes the activity's back key to this tab, and only to the most recently created tab.
        if (baseAct != null) {
            baseAct.setOnKeyBackPressedListener(this);
        } else {
            Log.w(TAG, "Null parent activity");
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Called right after the top bar has been reset.
     */
    protected abstract void configureTopBar(TopBarFragment topBar);

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Configure views to display an "empty" view when their list will be
        // empty
        configureEmptyViews(inflater, mGrid, mCoverFlow, mList);

        // Fragment's default returns null. Subclasses call super only for the empty-view setup,
        // which uses whichever of mGrid, mCoverFlow and mList they have already assigned.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {

        // Listeners and adapters are detached so the old views stop referring to this fragment
        // once its view is gone.
        if (mGrid != null) {
            mGrid.setOnItemSelectedListener(null);
            mGrid.setOnItemClickListener(null);
            mGrid.setAdapter(null);
            mGrid = null;
        }

        if (mList != null) {
            mList.setOnItemSelectedListener(null);
            mList.setOnItemClickListener(null);
            mList.setAdapter(null);
            mList = null;
        }

        if (mCoverFlow != null) {
            mCoverFlow.setOnItemSelectedListener(null);
            mCoverFlow.setOnItemClickListener(null);
            mCoverFlow = null;
        }

        // Clear remaining references to remove
        mTopBar = null;
        mCoverFlowEventName = null;

        // Remove views from layout
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null) {
            rootView.removeAllViews();
        } else {
            Log.w(TAG, "WARNING: No root view in onDestroyView");
        }
        super.onDestroyView();
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {

        // mTopBar is null after onDestroyView until onActivityCreated runs again, so the restore
        // below depends on that order.
        super.onResume();

        // Context
        Context ctx = getActivity();

        // if no network available, show network error message
        if (!Toolbox.isNetworkAvailable(ctx)) {
            ((BaseActivity) getActivity()).showErrorMessage(R.string.err_nonetwork);
        }

        // restore special button states
        mTopBar.restoreTopButtonsState(this.mTopbarState);

    }

    /**
     * Se configura la vista vacía de cada una de las vistas de lista indicadas.
     * 
     * @param inflater el "inflater" para crear los componentes
     * @param views Lista de vistas a las que se va a configurar el componente vacío de ser considerado
     */
    protected void configureEmptyViews(LayoutInflater inflater, AdapterView<?>... views) {

        // -------------------------------------------------------------
        // Se configura la vista que aparecerá si no hay eventos
        // en la lista, para cada una de las vistas
        // -------------------------------------------------------------
        for (AdapterView<?> v : views) {
            // Null entries are skipped. A view with no parent is logged and gets no empty view,
            // since the empty view is added beside it in that parent.
            if (v != null) {
                ViewGroup parent = (ViewGroup) v.getParent();
                if (parent != null) {
                    // Construimos el contenedor de la vista vacía
                    View emptyView = inflater.inflate(R.layout.item_empty_list, parent, false);

                    // La añadimos al padre de esta vista, y se asocia al
                    // contenedor
                    parent.addView(emptyView);
                    v.setEmptyView(emptyView);
                } else {
                    Log.e(TAG, "ERROR: view with no parent: " + v.getId());
                }
            }
        }
        // The count includes null and skipped entries.
        Log.d(TAG, "Empty views configured for " + views.length + " adapter views");
    }

    /**
     * Dependiendo del identificador de tipo, utiliza un grid o una lista para mostrar el contenido de eventos asociado.
     * 
     * @param typeId identificador del tipo de eventos que se mostrarán. Si el valor es -1, se muestra la lista y se oculta
     *        el grid; en otro caso se muestra el grid con el adapter indicado y se oculta la lista
     * @param adapter el adapter que administra las vistas de los elementos de contenido visual
     */
    public void switchGridList(long typeId, BaseAdapter adapter) {

        // -1 selects the list; any other value, including other negatives, selects the grid.
        if (typeId == -1) {
            Log.d(TAG, "Switching to list of types content disposition");

            if (mGrid != null) {
                // Setting grid invisible, removing adapter
                setParentVisibility(mGrid, View.GONE);
                // Only the grid adapter is cleared. The list keeps whatever adapter it already
                // has.
                mGrid.setAdapter(null);
            }

            if (mList != null) {
                // It will be the list the one that will show adapter data
                // Setting list visible
                setParentVisibility(mList, View.VISIBLE);
            }

            // Store current status (list active)
            mGridActive = false;
        } else {
            Log.d(TAG, "Switching to grid content disposition for type " + typeId);

            if (mList != null) {
                // Setting list invisible
                setParentVisibility(mList, View.GONE);
            }

            if (mGrid != null) {
                // It will be the grid the one that will show adapter data
                // Setting grid visible
                setParentVisibility(mGrid, View.VISIBLE);
                // setParentVisibility needs the view to have a parent; a null parent throws.
                mGrid.setAdapter(adapter);
            }

            // Store current status (grid active)
            mGridActive = true;
        }
    }

    /**
     * Se accede al padre de la vista y se realiza la modificación de la visibilidad sobre él
     * 
     * @param v vista cuyo padre se configurará
     */
    private void setParentVisibility(View v, int visibility) {

        // Obtiene el contenedor
        final View parent = (View) v.getParent();

        // Modifica la visibilidad de la vista padre
        parent.setVisibility(visibility);
    }

    // ///////////////// Accesores //////////////

    /** Salva el estado de las pestaña a un bundle
     * @param outState Bundle donde se escribirá el estado de la pestaña*/
    public void onSaveTabState(Bundle outState) {

        // Salvar el estado de la barra de botones
        mTopBar.saveTopButtonsState(this.mTopbarState);

        // Establecer el bundle del estado en el bundle padre
        outState.putBundle(ARG_TAB_STATE, this.mTopbarState);
    }

    /**
     * Restaurar el estado.
     * @param outState un bundle con el estado de la pestaña, si es null no restaurará el estado salvado
     */
    public void onRestoreTabState(Bundle outState) {
        // If the bundle lacks ARG_TAB_STATE, getBundle returns null, and onResume then passes that
        // null to restoreTopButtonsState.
        if (outState != null) {
            this.mTopbarState = outState.getBundle(ARG_TAB_STATE);
        }
    }

    /**
     * Método que se llama cuando se pulsa el botón "back"
     */
    @Override
    public boolean onBackKeyPressed() {
        // Returning false leaves back handling to the activity.
        return false; // by default not consumed
    }

    /**
     * Este método se utiliza cuando se cierra un cuadro de diálogo de opción 
     * @param dlgFragment el fragmento del cuadro de diálogo
     * @param args
     */
    public void onDialogDismiss(DialogFragment dlgFragment, Object ... args) {
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Tracked on every start, including returns from the background.
        AppUsageManager.trackView(this);
    }
}
