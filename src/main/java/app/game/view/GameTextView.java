package app.game.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import logging.ErrorLogger;

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
//class GameTextView - TextView usada por GameGraphicsEngine para manejar los textos dinamicos del juego
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
public class GameTextView extends TextView implements View.OnClickListener {
    public Activity activity = null; //usada para acceder a los assets (tipografias)
    public int marginLeft = 0;
    public int marginRight = 0;
    public int marginTop = 0;
    public int marginBottom = 0;
    public int width = 0;
    public int height = 0;

    public OnClickListener clickListener = null; //listener externo al que se pasa el onClick
    public boolean pressed = false; //indica si se ha pulsado el texto

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //GameTextView(Activity activity) - constructor
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public GameTextView(Activity activity) {
        super(activity);
        this.activity = activity; //activity usada para tareas como cambiar la tipografia del texto
        // Must run before any external listener is set, as in GameImageView.
        setOnClickListener(this); //el onClick lo ha de recibir la propia vista para registrar si ha sido pulsada
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void applyMargins(int left, int right, int top, int bottom) - cambia la posicion de texto
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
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
            ErrorLogger.logError("Error_MyLibJuegos:MyTextView->CambPos", Log.getStackTraceString(e));
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //void setLabelText(String text) - cambia el texto de un textView
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public void setLabelText(String text) {
        try {
            setText(text); //asignar nuevo texto
            // setText only requests a new layout, so the new text is measured here.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = getMeasuredWidth(); //guardar dim medidas
            height = getMeasuredHeight();
            // Without a background getBackground is null. The catch then leaves width at 0 and
            // height as measured.
            if(width == 0) width = getBackground().getIntrinsicWidth(); //sin medida usar la del fondo
            if(height == 0) height = getBackground().getIntrinsicHeight();
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MyTextView->CambTexto", Log.getStackTraceString(e));
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public boolean getIvPulsado() - devolver si el objeto ha sido pulsado o no
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public boolean getIvPulsado() {
        return pressed;
    } //retorna true si ha sido pulsado y false sino

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void onClick(View v) - pasa el click al listener externo y marca el texto como pulsado
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        try {
            // The external listener runs first; if it throws, pressed is not set.
            if(clickListener != null) clickListener.onClick(this);
            pressed = true; //indicar que ha sido pulsado el texto
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MyTextView->onClick", Log.getStackTraceString(e));
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setOnClickListener(OnClickListener l) - la propia vista se registra en la clase padre y los demas listeners se guardan aparte
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void setOnClickListener(OnClickListener l) {
        try {
            // Any other listener, null included, only replaces clickListener, so this view stays
            // the one registered with the parent.
            if(l == this) super.setOnClickListener(l); //registrar la propia vista como listener
            else clickListener = l; //guardar listener externo
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MyTextView->setOnClickListener", Log.getStackTraceString(e));
        }
    }
}
