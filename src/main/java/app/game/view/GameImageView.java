package app.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import logging.ErrorLogger;

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
//class GameImageView - ImageView usada por GameGraphicsEngine para manejar las imagenes dinamicas del juego
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
public class GameImageView extends ImageView implements View.OnClickListener {
    public Bitmap bitmap; //ultimo bitmap cargado desde fichero (se recicla al cargar otro)
    public int marginLeft = 0;
    public int marginRight = 0;
    public int marginTop = 0;
    public int marginBottom = 0;
    /**
     * Stored size used by GameGraphicsEngine for scaling and positioning; it may differ from the
     * laid-out size.
     */
    public int width = 0;
    public int height = 0;

    public OnClickListener clickListener = null; //listener externo al que se pasa el onClick
    public boolean pressed = false; //indica si se ha pulsado la imagen

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //GameImageView(Context context, String name, int index, int resId) - constructor, carga la imagen resId; name e index no se usan
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public GameImageView(Context context, String name, int index, int resId) {
        super(context);
        // Must run before any external listener is set. The override below registers only this
        // view with the parent and keeps other listeners in clickListener.
        setOnClickListener(this); //el onClick lo ha de recibir la propia imagen para registrar si ha sido pulsada

        loadImageResource(resId);
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void loadImageResource(int resId) - cambia la imagen y guarda su ancho/alto reales
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public void loadImageResource(int resId) {
        try {
            setImageResource(resId); //recoger nueva imagen y asignarla
            // With resId 0 no drawable is set, getDrawable returns null, and the catch leaves
            // width/height unchanged.
            width = getDrawable().getIntrinsicWidth(); //guardar dim reales de la imagen
            height = getDrawable().getIntrinsicHeight();
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MyImagenView->CambImagen", Log.getStackTraceString(e));
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setSize (int width, int height) - aplica nuevas dimensiones al ImageView
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public void setSize(int width, int height) {
        try {
            this.width = width; //asignar a variables internas usadas por la clase para el ancho/altura
            this.height = height;
            // Edits the existing params object in place; the view must already have a parent, or
            // getLayoutParams is null and the catch logs it.
            getLayoutParams().width = width; //asignar directamente a los parametros de la imagen
            getLayoutParams().height = height;
            requestLayout();
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MyImagenView->CambDimen", Log.getStackTraceString(e));
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setPosition(int x, int y, int tPos) - asignar posicion a mostrar en pantalla
    //  - tPos 1 - izquierda, 2 y 3 - derecha
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public void setPosition(int x, int y, int tPos) {
        this.marginTop = y;
        this.marginBottom = 0;
        // Other tPos values only update the top/bottom fields; no margins are applied.
        if(tPos == 1) {
            this.marginLeft = x;
            this.marginRight = 0;
            applyMargins(x, 0, y, 0);
        }
        else if(tPos == 2 || tPos == 3) {
            this.marginLeft = 0;
            this.marginRight = x;
            applyMargins(0, x, y, 0);
        }
    }
    /**
     * Parameter order is left, right, top, bottom, while setMargins takes left, top, right,
     * bottom.
     */
    public void applyMargins(int left, int right, int top, int bottom) { //se crea un nuevo MarginLayoutParams para aplicar los nuevos valores
        try {
            this.marginLeft = left;
            this.marginRight = right;
            this.marginTop = top;
            this.marginBottom = bottom;
            // Width and height are copied from the current params; the new
            // RelativeLayout.LayoutParams carries no RelativeLayout rules.
            ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(getLayoutParams());  //asignar a properties del MarginLayoutParams la posicion solicitada
            p.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            setLayoutParams(new RelativeLayout.LayoutParams(p)); //cambiar posicion en funcion a los margenes
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MyImagenView->CambPos", Log.getStackTraceString(e));
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //void loadImageFile(path_imgFile, recalculateDim) - cambia la imagen cargandola desde fichero
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public void loadImageFile(String path_imgFile, boolean recalculateDim) { //recalculateDim a true para tomar las dim de la propia imagen cargada (tambien se toman si aun no hay dim)
        if(path_imgFile != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1; //cargar la imagen en su tamaño real
                // The old bitmap is recycled before decoding. If decodeFile then returns null, the
                // view is cleared and getDrawable throws, so width/height keep their old values.
                if(bitmap != null) bitmap.recycle(); //eliminar bmp actual ya que no se usara mas
                setImageBitmap(bitmap = BitmapFactory.decodeFile(path_imgFile, options)); //cargar directo desde la ruta indicada
                // && binds tighter than ||: remeasure when asked to, or when no size has been
                // stored yet.
                if(recalculateDim || width == 0 && height == 0) {
                    width = getDrawable().getIntrinsicWidth(); //ancho real de la imagen cargada
                    height = getDrawable().getIntrinsicHeight(); //altura real de la imagen cargada
                }
            }
            catch (Exception e) {
                ErrorLogger.logError("Error_MyLibJuegos:MyImagenView->CambImagen", Log.getStackTraceString(e));
            }
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public boolean getIvPulsado() - devolver si el objeto ha sido pulsado o no
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public boolean getIvPulsado() {
        return pressed;
    } //retorna true si ha sido pulsado y false sino

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void onClick(View v) - pasa el click al listener externo y marca la imagen como pulsada
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        try {
            // The external listener runs first; if it throws, pressed is not set.
            if(clickListener != null) clickListener.onClick(this);
            pressed = true; //indicar que ha sido pulsado el imageView
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MyImagenView->onClick", Log.getStackTraceString(e));
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setOnClickListener(OnClickListener l) - la propia vista se registra en la clase padre y los demas listeners se guardan aparte
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void setOnClickListener(OnClickListener l) {
        try {
            // Any listener other than this view, null included, replaces clickListener and never
            // reaches the parent, so this view's onClick stays the one called.
            if(l == this) super.setOnClickListener(l); //registrar la propia vista como listener
            else clickListener = l; //guardar listener externo
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MyImagenView->setOnClickListener", Log.getStackTraceString(e));
        }
    }
}
