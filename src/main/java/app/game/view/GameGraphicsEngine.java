package app.game.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.BitmapHelper;

import logging.ErrorLogger;

/**
 * Motor grafico de videojuego: cada juego ha de contar con una instancia de esta clase
 * desde donde se han de crear imagenes y textos que se usaran en el y mostrarse en el activity.
 * @category game_api
 */
public class GameGraphicsEngine {
    /**
     * All state is public and shared with subclasses; imagesCreated and textsCreated gate every
     * per-index accessor below.
     */
    public Activity activity = null;
    public RelativeLayout container = null;
    public View clickedImageView = null;   //usado para saber que imagen se ha pulsado
    public boolean imageClicked; //true cuando se ha pulsado alguna imagen
    public int imageCount = 0; //para saber cuantas imagenes se han de crear
    public int containerWidth = 0; //anchura del "container"
    public int containerHeight = 0; //altura del "container"
    public GameImageView[] images = null; //donde se guardan las imagenes
    /**
     * Percent: 100 leaves stored sizes unchanged. loadBackground overwrites it with the value from
     * BitmapHelper.scaleToFit, and setScale can overwrite it later.
     */
    public int scale = 100; //escala (en %) que se aplica a imagenes y textos
    public boolean backgroundLoaded = false;
    public boolean imagesCreated = false;
    public int lastImageIndex = -1; //indice ultima imagen creada (-1 si no se ha creado ninguna)
    public int clickedImageIndex = -1; //indice de la ultima imagen pulsada

    public int textCount = 0; //para saber cuantos textos se han de crear
    public GameTextView[] texts = null; //donde se guardan los textos
    public boolean textsCreated = false;
    public int lastTextIndex = -1; //indice ultimo texto creado (-1 si no se ha creado ninguno)
    public int clickedTextIndex = -1; //indice del ultimo texto pulsado
    public boolean textClicked; //true cuando se ha pulsado algun texto
    public View clickedTextView; //usado para saber que texto se ha pulsado
    public boolean remeasureOnLoad = true; //true para recalcular ancho/altura de imagenes al cargar imagen de fichero

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //GameGraphicsEngine -> GameGraphicsEngine
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public GameGraphicsEngine(Activity activity, int idRefContainer) {
        // If the id does not name a RelativeLayout, the cast throws, the error is logged and
        // container stays null; initialize then fails in its own catch and returns false.
        try {
            this.activity = activity;
            container = (RelativeLayout) activity.findViewById(idRefContainer);
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->Constructor", Log.getStackTraceString(e));
        }
    }

    public boolean initialize(int numImages, int numText, int idRefBackground, int idRefImg) {
        try {
            // Counts are stored before the size check, so they change even when initialize returns
            // false.
            imageCount = numImages;
            textCount = numText;

            // Views go before the rebuild, but the images and texts arrays are replaced only if
            // the background loads.
            container.removeAllViews(); //borrar datos actuales
            loadBackground(idRefBackground); //cargar fondo y aplicarlo a contenedor
            // A container with no size yet leaves backgroundLoaded unchanged by loadBackground, so
            // call initialize after the container's first layout pass.
            if(backgroundLoaded) { //si no hay fondo cargado no se crean imagenes ni texto
                imagesCreated = createImageViews(idRefImg); //generar imagenes
                textsCreated = createTextViews(); //generar textos
            }
            return backgroundLoaded; //podria ser backgroundLoaded a true pero falso imagesCreated o textsCreated
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->IniMG", Log.getStackTraceString(e));
            return false;
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public final void loadBackground(int id) -> carga el fondo, calcula la escala y lo aplica al contenedor
    //  - containerWidth / containerHeight - ancho y alto del contenedor
    //  - backgroundLoaded - true cuando el contenedor tiene dimensiones validas
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public final void loadBackground(int id) {
        try {
            // getWidth/getHeight return 0 until the container has been laid out, e.g. when called
            // straight from onCreate.
            containerWidth = container.getWidth(); //cargar valor ancho contenedor principal
            containerHeight = container.getHeight(); //cargar valor alto contenedor principal
            if (containerWidth > 0 && containerHeight > 0) { //sin valores de ancho o alto no cargar nada
                // Set before decoding, so it stays true even if decoding runs out of memory.
                backgroundLoaded = true; //indicar que se ha cargado el fondo
                BitmapHelper bmphGlobal = new BitmapHelper(activity);
                try {  //borrar bitmaps anteriores (para evitar OutOfMemoryError)
                    bmphGlobal.recycleBitmaps();
                    bmphGlobal.cachedBitmap = bmphGlobal.bitmap = BitmapFactory.decodeResource(bmphGlobal.activity.getResources(), id); //cargar imagen de fondo
                }
                catch (OutOfMemoryError e) {
                    ErrorLogger.logError("Error_MyLibG_MLG_Img:setImg_idRefImg", Log.getStackTraceString(e));
                }
                // This replaces any value given earlier through setScale.
                scale = bmphGlobal.scaleToFit(containerWidth, containerHeight); //adaptar imagen a region del contenedor
                BitmapDrawable background;
                try {
                    background = new BitmapDrawable(bmphGlobal.activity.getResources(), bmphGlobal.bitmap);
                }
                catch (OutOfMemoryError e) {
                    ErrorLogger.logError("Error_MyLibG_MLG_Img:getImgDrawable", Log.getStackTraceString(e));
                    // On OutOfMemoryError the container background is cleared rather than left as
                    // it was.
                    background = null;
                }
                container.setBackground(background); //asignar la imagen al fondo del contenedor
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CalcularDimPantJuego", Log.getStackTraceString(e));
        }
    }


    /**
     * Cambia el tamaño de imagen dada aplicandole la escala actual a su ancho y alto guardados.
     * @category game_method
     * @param idRefImg imagen a redimensionar
     */
    public void rescaleImage(int idRefImg) {
        try {
            // Negative indices pass this check; the array access then throws and the catch logs
            // it.
            if(imagesCreated && idRefImg < imageCount) { //si no se han generado imagenes o se pide una que no esta no hacer nada
                // Integer percent math on the stored size, which setSize then overwrites. Width
                // 200 at scale 150 becomes 300, and a second call gives 450. Division truncates,
                // so 33 at scale 50 gives 16.
                images[idRefImg].setSize((images[idRefImg].width * scale / 100), (images[idRefImg].height * scale / 100));
                // Stretch the picture to the new box, ignoring its aspect ratio.
                images[idRefImg].setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambDimenMIV", Log.getStackTraceString(e));
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void rescaleText(int idRef) - cambia el tamaño de texto aplicandole la escala actual
    //  - textsCreated - indica si se han creado textos (si no se han creado ninguno no se hace uso de texts[])
    //  - textCount - quantidad de textos que hay
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Cambia el tamaño de texto dado aplicandole la escala actual a su ancho y alto guardados.
     * @category game_method
     * @param idRefText donde esta el texto
     */
    public void rescaleText(int idRefText) {
        try {
            if(textsCreated && idRefText < textCount) { //si no se han generado textos o se pide uno que no esta no hacer nada
                GameTextView text = texts[idRefText];
                // Each call scales again from the stored size, as in rescaleImage: 100 at scale
                // 120 gives 120, then 144.
                int width = text.width * scale / 100;
                int height = text.height * scale / 100;
                try {
                    text.width = width;
                    text.height = height;
                    // getLayoutParams is null until the view has a parent; the inner catch logs
                    // that case.
                    text.getLayoutParams().width = width;
                    text.getLayoutParams().height = height;
                    text.requestLayout();
                }
                catch (Exception e) {
                    ErrorLogger.logError("Error_MyLibJuegos:MyTextView->CambDimen", Log.getStackTraceString(e));
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambDimenMIV", Log.getStackTraceString(e));
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public final boolean createImageViews(int id) - crear todas las ImageView necesarias
    //  - container - donde se guardaran las imagenes creadas
    //  - images - array de imagenes
    //  - imageCount - quantidad de imagenes que hay
    //  - lastImageIndex - indice de la ultima imagen creada
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public final boolean createImageViews(int id) {
        try {
            // A count of 0 gives an empty array and still returns true.
            images = new GameImageView[imageCount];
            for(int i = 0; i < imageCount; i++) {
                // Every image starts with the same resource id, and its stored width/height come
                // from that resource.
                images[i] = new GameImageView(activity, "Miv" + i, i, id);
                // addView gives the view RelativeLayout default params; setSize and applyMargins
                // rely on those params existing.
                container.addView(images[i]);
                lastImageIndex = i; //actualizar valor ultima imagen creada
                images[i].setOnClickListener(new View.OnClickListener() {
                    // The field initializer runs when the listener is created, so each listener
                    // keeps its own loop index. Reading lastImageIndex inside onClick would always
                    // give the last image.
                    public int index = lastImageIndex; //indice de esta imagen, guardado al crear el listener
                    public void onClick(View v) {
                        clickedImageView = v; //indicar cual ha sido la ultima imagen pulsada
                        imageClicked = true;
                        // clickedImageIndex is assigned before the callback, so an override can
                        // also read it from the field.
                        onImageClicked(clickedImageIndex = index);
                    }
                });
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->GenerarMIV", Log.getStackTraceString(e));
            // Views added before the failure stay in the container; imagesCreated becomes false,
            // so the accessors ignore them.
            return false;
        }
        return true;
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public final boolean createTextViews() - crear todos los textos necesarios
    //  - container - donde se guardaran los textos creados
    //  - texts - array de textos
    //  - textCount - quantidad de textos que hay
    //  - lastTextIndex - indice del ultimo texto creado
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public final boolean createTextViews() {
        try {
            texts = new GameTextView[textCount];
            for(int i = 0; i < textCount; i++) {
                texts[i] = new GameTextView(activity);
                container.addView(texts[i]);
                lastTextIndex = i; //actualizar valor ultimo texto creado
                texts[i].setOnClickListener(new View.OnClickListener() {
                    // Captured at creation for the same reason as the image listeners: each text
                    // keeps its own index.
                    public int index = lastTextIndex; //indice de este texto, guardado al crear el listener
                    public void onClick(View v) {
                        clickedTextView = v; //indicar cual ha sido el ultimo texto pulsado
                        textClicked = true;
                        onTextClicked(clickedTextIndex = index);
                    }
                });
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->GenerarMTV", Log.getStackTraceString(e));
            return false;
        }
        return true;
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setImageSource(int idRef, String path_imgFile) - cambiar la imagen indicada cargandola desde fichero
    //  - imagesCreated - indica si se han creado imagenes
    //  - imageCount - indica cuantas imagenes hay
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Cambia la imagen indicada de GameImageView cargandola desde fichero.
     * @category game_method
     * @param idRefImg en que posicion de imagenes esta.
     * @param path_imgFile donde esta el fichero, nulo para ocultarla.
     */
    public void setImageSource(int idRefImg, String path_imgFile) {
        try {
            if(imagesCreated) { //si no se han creado las imagenes no hacer nada
                // A null path takes the hide branch. So does an index at or past imageCount, whose
                // array access then throws and is logged.
                if(idRefImg < imageCount && path_imgFile != null) {
                    // remeasureOnLoad decides whether the stored width/height follow the new
                    // file's pixel size.
                    images[idRefImg].loadImageFile(path_imgFile, remeasureOnLoad);
                }
                else { //ocultar imagen (no tiene imagen asignada)
                    images[idRefImg].setVisibility(View.INVISIBLE);
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambImgMIV", Log.getStackTraceString(e));
        }
    }

    /**
     * Como setImageSource pero con la diferencia que usa las imagenes ya cargadas en la app.
     * @param idRefImg en que posicion de imagenes esta
     * @param id referencia de la imagen
     */
    public void setImageResource(int idRefImg, int id) {
        try {
            if(imagesCreated && idRefImg < imageCount) { //si no se han creado las imagenes o se pide una que no esta no hacer nada
                // Replaces the stored width/height with the resource's intrinsic size, so a later
                // rescaleImage starts from that size.
                images[idRefImg].loadImageResource(id);
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambImgMIV", Log.getStackTraceString(e));
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setImageVisible(int idRef, boolean show) - mostrar u ocultar la imagen indicada
    //  - imagesCreated - indica si se han creado imagenes
    //  - imageCount - usado para saber cuantas imagenes hay y evitar intentar mostrar una que no existe
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public void setImageVisible(int idRefImg, boolean show) {
        try {
            if(imagesCreated && idRefImg < imageCount) { //si no se han generado imagenes o se pide una que no esta no hacer nada
                if(!show) images[idRefImg].setVisibility(View.INVISIBLE); //ocultar imagen
                else images[idRefImg].setVisibility(View.VISIBLE); //mostrar imagen
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambVisibleImgMIV", Log.getStackTraceString(e));
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setImagePosition(int idRef, int x, int y, int tPos) - asignar posicion a mostrar en pantalla a la imagen indicada
    //  - imagesCreated - indica si se han creado imagenes
    //  - imageCount - usado para saber cuantas imagenes hay y evitar intentar mostrar una que no existe
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Cambia la posicion de la ImageView indicada
     * @category game_method
     * @param idRefImg referencia (index) de la imagen
     * @param x posicion X
     * @param y posicion Y
     * @param tPos tipo de posicion: 1 - izquierda; 2 - derecha; 3 - X medida desde la derecha del contenedor hasta el lado derecho de la imagen
     */
    public void setImagePosition(int idRefImg, int x, int y, int tPos) { //cambiar posicion de un ImgView
        try {
            if(imagesCreated) {
                if(tPos == 2) {
                    if(idRefImg < imageCount) images[idRefImg].setPosition(x, y, tPos);
                }
                else if(tPos == 3) {
                    // Passes containerWidth - x - imageWidth as the right margin. Container 1000,
                    // x 100 and width 200 give 700. It uses the stored width and the container
                    // width read by loadBackground.
                    if(idRefImg < imageCount) images[idRefImg].setPosition((containerWidth - x - getImageWidth(idRefImg)), y, tPos);
                }
                else {
                    // tPos values other than 1, 2 and 3 reach setPosition, which then only updates
                    // marginTop/marginBottom and moves nothing.
                    if(idRefImg < imageCount) images[idRefImg].setPosition(x, y, tPos); //solo establecer pos si existe
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambPosMIV", Log.getStackTraceString(e));
        }
    }

    /**
     * Cambia el tamaño de imagen dada.
     * @param idRefImg en que posicion de imagenes esta la imagen a redimensionar
     * @param width nueva anchura
     * @param height nueva altura
     */
    public void setImageSize(int idRefImg, int width, int height) {
        try {
            if(imagesCreated && idRefImg < imageCount) { //si no se han generado imagenes o se pide una que no esta no hacer nada
                // Overwrites the stored size, so rescaleImage later scales from these values.
                images[idRefImg].setSize(width, height);
                images[idRefImg].setScaleType(ImageView.ScaleType.FIT_XY); //estirar imagen al tamaño dado
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambDimenMIV", Log.getStackTraceString(e));
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public int getImageWidth(int idRef) - retornar anchura de imagen con id indicado
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public int getImageWidth(int idRefImg) {
        try {
            if(imagesCreated && idRefImg < imageCount) { //si no se han generado imagenes o se pide una que no esta no hacer nada
                // Stored size (intrinsic or last set), not the measured on-screen width. -1 means
                // no images or an index past the end; a negative index also ends at -1 after the
                // logged exception.
                return images[idRefImg].width;
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->ObtDimenMIVX", Log.getStackTraceString(e));
        }
        return -1; //no hay imagen
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public int getImageHeight(int idRef) - retornar altura de imagen con id indicado
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public int getImageHeight(int idRefImg) {
        try {
            if(imagesCreated && idRefImg < imageCount) { //si no se han generado imagenes o se pide una que no esta no hacer nada
                return images[idRefImg].height;
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->ObtDimenMIVY", Log.getStackTraceString(e));
        }
        return -1; //no hay imagen
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public int getTextWidth(int idRef) - retornar anchura de texto con id indicado
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public int getTextWidth(int idRef) {
        try {
            if(textsCreated && idRef < textCount) { //si no se han generado textos o se pide uno que no esta no hacer nada
                // Stored size from setLabelText, setTextBackground or rescaleText; 0 until one of
                // them runs.
                return texts[idRef].width;
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->ObtDimenMIVX", Log.getStackTraceString(e));
        }
        return -1; //no hay texto
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public int getTextHeight(int idRef) - retornar altura de texto con id indicado
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public int getTextHeight(int idRef) {
        try {
            if(textsCreated && idRef < textCount) { //si no se han generado textos o se pide uno que no esta no hacer nada
                return texts[idRef].height;
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->ObtDimenMTVY", Log.getStackTraceString(e));
        }
        return -1; //no hay texto
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setTextGravity(int idRef, int gravity) - cambia la alineacion de texto
    //  - textsCreated - indica si se han creado textos (si no se han creado ninguno no se hace uso de texts[])
    //  - textCount - quantidad de textos que hay
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Cambia la alineacion del texto dado. Se indicara usando las Gravity correspondientes (ej: Gravity.CENTER_VERTICAL).
     * @param idRef posicion del texto ej: 3
     * @param gravity gravity a cambiar ej: Gravity.CENTER_VERTICAL
     */
    public void setTextGravity(int idRef, int gravity) {
        try {
            if(textsCreated && idRef < textCount) { //si no se han generado textos o se pide uno que no esta no hacer nada
                try {
                    texts[idRef].setGravity(gravity);
                }
                catch (Exception e) {
                    ErrorLogger.logError("Error_MyLibJuegos:MyTextView->CambGravity", Log.getStackTraceString(e));
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambGravityMTV", Log.getStackTraceString(e));
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setTextPadding(int idRef, int left, int top, int right, int bottom) - cambia separacion de texto con sus bordes
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Cambia el padding del texto.
     * @param idRef referencia textview
     * @param left espacio izquierda
     * @param top espacio arriba
     * @param right espacio derecha
     * @param bottom espacio abajo
     */
    public void setTextPadding(int idRef, int left, int top, int right, int bottom) {
        try {
            if (textsCreated && idRef < textCount) { //si no se han generado textos o se pide uno que no esta no hacer nada
                try {
                    texts[idRef].setPadding(left, top, right, bottom); //asignar padding al texto
                }
                catch (Exception e) {
                    ErrorLogger.logError("Error_MyLibJuegos:MyTextView->CambPadding", Log.getStackTraceString(e));
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambPaddingMTV", Log.getStackTraceString(e));
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setTextSize(int idRef, int size) - cambia el tamaño de letra del texto
    //  - textsCreated - indica si se han creado textos (si no se han creado ninguno no se hace uso de texts[])
    //  - textCount - quantidad de textos que hay
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Cambia el tamaño de texto dado
     * @param idRef donde esta el texto
     * @param size nuevo tamaño de texto (Importante: si size es menor o igual a 1 no lo aplicara)
     */
    public void setTextSize(int idRef, int size) {
        try {
            if(textsCreated && idRef < textCount) { //si no se han generado textos o se pide uno que no esta no hacer nada
                // size is in sp, as TextView.setTextSize(float) takes it; 0, 1 and negative values
                // are ignored with no log.
                if(size > 1) { //tamaños pequeños no se aplican
                    texts[idRef].setTextSize(size);
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambTamTextoMTV", Log.getStackTraceString(e));
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setTextBackground(int idRef, int id) - cambia el fondo del texto y guarda su ancho/alto
    //  - textsCreated - indica si se han creado textos (si no se han creado ninguno no se hace uso de texts[])
    //  - textCount - quantidad de textos que hay
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Cambia el fondo del texto dado
     * @param idRef referencia textview
     * @param id referencia del background
     */
    public void setTextBackground(int idRef, int id) {
        try {
            if(textsCreated && idRef < textCount) { //si no se han generado textos o se pide uno que no esta no hacer nada
                try {
                    // With id 0 the background is removed and getBackground returns null; the
                    // inner catch logs the resulting exception.
                    texts[idRef].setBackgroundResource(id);
                    // Stored size becomes the background's intrinsic size; drawables without one,
                    // such as a plain color, report -1.
                    texts[idRef].width = texts[idRef].getBackground().getIntrinsicWidth();
                    texts[idRef].height = texts[idRef].getBackground().getIntrinsicHeight();
                }
                catch (Exception e) {
                    ErrorLogger.logError("Error_MyLibJuegos:MyTextView->CambImgFondo", Log.getStackTraceString(e));
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambImgFondoMTV", Log.getStackTraceString(e));
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setTextFont(int idRef, String fileName) - cambia la tipografia del texto
    //  - textsCreated - indica si se han creado textos (si no se han creado ninguno no se hace uso de texts[])
    //  - textCount - quantidad de textos que hay
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Cambia la tipografia del texto dado
     * @param idRef referencia textview
     * @param fileName nombre fichero (en assets) con la fuente a cargar
     */
    public void setTextFont(int idRef, String fileName) {
        try {
            if(textsCreated && idRef < textCount) { //si no se han generado textos o se pide uno que no esta no hacer nada
                try {
                    // createFromAsset throws when the asset cannot be loaded; the inner catch logs
                    // it and the current typeface stays.
                    texts[idRef].setTypeface(Typeface.createFromAsset(texts[idRef].activity.getAssets(), fileName));
                }
                catch (Exception e) {
                    ErrorLogger.logError("Error_MyLibJuegos:MyTextView->CambTipografia", Log.getStackTraceString(e));
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambTipografiaTV", Log.getStackTraceString(e));
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setTextPosition(int idRef, int x, int y, int tPos) - asignar posicion a texto con id indicado
    //  - textsCreated - indica si se han creado textos (si no se han creado ninguno no se hace uso de texts[])
    //  - textCount - quantidad de textos que hay
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Cambia la posicion del texto dado
     * @param idRef referencia texto
     * @param x posicion X
     * @param y posicion Y
     * @param tPos tipo de posicion: 1 - izquierda, 2 y 3 - derecha
     */
    public void setTextPosition(int idRef, int x, int y, int tPos) {
        try {
            if (textsCreated && idRef < textCount) { //si no se han generado textos o se pide uno que no esta no hacer nada
                // These fields are set here and again inside applyMargins with the same values.
                texts[idRef].marginTop = y;
                texts[idRef].marginBottom = 0;
                // Any other tPos only updates the top/bottom fields; the view is not moved.
                if (tPos == 1) {
                    texts[idRef].marginLeft = x;
                    texts[idRef].marginRight = 0;
                    texts[idRef].applyMargins(x, 0, y, 0); //asignar pos izquierda
                }
                else if (tPos == 2 || tPos == 3) {
                    texts[idRef].marginLeft = 0;
                    texts[idRef].marginRight = x;
                    texts[idRef].applyMargins(0, x, y, 0); //asignar pos derecha
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambPosMTV", Log.getStackTraceString(e));
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setTextContent(int idRef, String text) - asignar un texto al texto con id indicado
    //  - textsCreated - indica si se han creado textos
    //  - textCount - usado para saber cuantos textos hay y evitar usar uno que no existe
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Cambia el texto con id indicado
     * @category game_method
     * @pre los textos ya deben estar generados usando createTextViews
     * @param idRef referencia textview
     * @param text texto a poner
     */
    public void setTextContent(int idRef, String text) {
        try {
            if(textsCreated && idRef < textCount) { //si no se han generado textos o se pide uno que no esta no hacer nada
                // The stored width/height are this text's measured size; see setLabelText.
                texts[idRef].setLabelText(text);
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambTextoMTV", Log.getStackTraceString(e));
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setTextVisible(int idRef, boolean show) - cambia visibilidad de un texto
    //  - textsCreated - indica si se han creado textos (si no se han creado ninguno no se hace uso de texts[])
    //  - textCount - quantidad de textos que hay
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Cambia la visibilidad del texto con id indicado
     * @param idRef posicion del texto
     * @param show true para mostrar texto y false para ocultarlo
     */
    public void setTextVisible(int idRef, boolean show) {
        try {
            if(textsCreated && idRef < textCount) { //si no se han generado textos o se pide uno que no esta no hacer nada
                if(!show) texts[idRef].setVisibility(View.INVISIBLE); //ocultar texto
                else texts[idRef].setVisibility(View.VISIBLE); //mostrar texto
            }
        }
        catch (Exception e) {
            ErrorLogger.logError("Error_MyLibJuegos:MotorGraficoJuegos->CambVisibleImgMTV", Log.getStackTraceString(e));
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public getContainerWidth() - obtener anchura del container interno (contiene imagenes y texto)
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Obtener anchura del container interno (contiene imagenes y texto), tal como se leyo al cargar el fondo.
     * @category game_method
     */
    public int getContainerWidth() {
        return containerWidth;
    }

    /**
     * Igual que la funcion getContainerWidth pero para la altura
     * @category game_method
     */
    public int getContainerHeight() {
        return containerHeight;
    }

// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------
//                                         EVENTOS onClick -> SOBREESCRIBIR PARA MODIFICARLOS
// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Sobreescribir para definir que hacer en evento onClick de imagen
     * @category game_event
     * @param imageClickedIndex indice en el array de la imagen pulsada
     */
    public void onImageClicked(int imageClickedIndex){ throw null; }

    /**
     * Sobreescribir para definir que hacer en evento onClick de texto
     * @category game_event
     * @param textClickedIndex indice en el array del texto pulsado
     */
    public void onTextClicked(int textClickedIndex) {throw null;}

    /**
     * Devuelve a que imagen se le hizo click
     * @category game_method
     */
    public View getClickedView() {
        // Only image clicks set this; the last clicked text is in clickedTextView.
        return clickedImageView;
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public void setScale(int newScale) - asignar nueva escala
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Cambia la escala de las imagenes y textos de los elementos.
     * @category game_method
     * @param newScale nueva escala, solo se aplica si es mayor que 10 y menor que 500
     */
    public void setScale(int newScale) {
        // Accepts 11 to 499 and ignores other values with no log. Existing views keep their size
        // until rescaleImage or rescaleText is called.
        if(newScale > 10 && newScale < 500) {
            scale = newScale;
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //public int getScale() - devolver la escala actual del programa (en %)
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Devuelve la escala actual del programa (en %)
     * @category game_method
     */
    public int getScale() {
        return scale;
    }
}
