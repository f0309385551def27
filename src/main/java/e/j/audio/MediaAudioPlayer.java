package e.j.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import logging.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Plays one named audio file through a single MediaPlayer and reports every state change through
 * reportError on the handler's thread.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class MediaAudioPlayer {

    public HashMap<Integer, String> names;
    public HashMap<String, String> paths;
    public HashMap<String, Integer> states;

    public String currentName = "";

    public MediaPlayer mediaPlayer;

    // load and prepare results are stored here too, so the state can also be -11, -12, -13 or -21
    // to -23. play treats those like any state it doesn't list and reloads the file.
    public int state = 0; // "Fichero. Esperando":0, "Fichero inválido":-1, "Fichero válido":1, "Preparando":2, "Reproduciendo":3,
    // "Pausado":4, "Acabado":5, "Parado":6

    public boolean prepared = false;

    public Handler handler;

    public MediaAudioPlayer() {
        ErrorLogger.log("+++ MLA_MediaPlayer +++");
        try {
            ensureHandler();
            reset();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:MLA_MediaPlayer", Log.getStackTraceString(e));
        }
    }

    // Receives each state posted by setState through stateTask, and -10 when posting or reporting
    // a state throws.
    public void reportError(int error) { // Notifica el estado o el código de error del audio.
        throw new NullPointerException();
    }

    // Limpiar Listas (no mira los lock de las listas).
    public void clearLists() {
        ErrorLogger.log("+++ LimpLista +++");
        try {
            if (names != null) {
                names.clear();
                names = null;
            }

            if (paths != null) {
                paths.clear();
                paths = null;
            }

            if (states != null) {
                states.clear();
                states = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:LimpLista", Log.getStackTraceString(e));
        }
    }

    // Reseteamos listas.
    public final void initLists() {
        ErrorLogger.log("+++ IniLista +++");
        try {
            clearLists();

            names = new HashMap<Integer, String>();
            paths = new HashMap<String, String>();
            states = new HashMap<String, Integer>();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:IniLista", Log.getStackTraceString(e));
        }
    }

    // Inicializar mediaPlayer.
    public final void initPlayer() {
        ErrorLogger.log("+++ IniMP +++");
        try {
            // The old player is released before it is replaced, so its native resources are freed.
            // stop() runs only while the player is playing.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(5);
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // play never reads this flag. Only the waiting thread in startWhenPrepared
                    // polls it.
                    prepared = true;
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The player is reset and the state set to -1, so the next addAudio rebuilds
                    // everything and the next play reloads the file. Returning true marks the
                    // error as handled, so onCompletion does not run and the state stays -1.
                    if (mp.isPlaying()) mp.stop();
                    mp.reset();
                    setState(-1);
                    return true;
                }
            });

            setState(0);
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:IniMP", Log.getStackTraceString(e));
        }
    }

    // Iniciar y resetear el motor de audio, la lista y el Player (primero las listas, después el Player).
    public void reset() {
        ErrorLogger.log("+++ ResetMP +++");
        try {
            // The lists are rebuilt before the player, so the new player starts with empty lists.
            initLists();

            initPlayer();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:ResetMP", Log.getStackTraceString(e));
        }
    }

    // Cargar el audio de la ruta indicada: 1 si es correcto, negativo si hay error.
    public final int load(String path) {
        ErrorLogger.log("+++ Cargar +++");
        try {
            // A null or empty path, or any unexpected exception, gives -11. Otherwise the result
            // is 1, -12 if setting the stream type fails, or -13 if setDataSource fails.
            if (path != null && !path.equals("")) {
                // Returns the player to its idle state, which setDataSource requires.
                mediaPlayer.reset();

                try {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                } catch (Exception e) {
                    e.printStackTrace();
                    return -12;
                }

                try {
                    mediaPlayer.setDataSource(path);
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -13;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:Cargar", Log.getStackTraceString(e));
        }
        return -11;
    }

    // Preparar la reproducción.
    public final int prepare() {
        ErrorLogger.log("+++ Prepare +++");
        try {
            // The flag is cleared before the blocking prepare(). A success returns 2, which
            // callers store as the "Preparando" state.
            prepared = false;
            mediaPlayer.prepare();
            return 2;
        } catch (IllegalStateException e) {
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:Prepare-21", Log.getStackTraceString(e));
            return -21;
        } catch (IllegalArgumentException e) {
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:Prepare-22", Log.getStackTraceString(e));
            return -22;
        } catch (IOException e) {
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:Prepare-23", Log.getStackTraceString(e));
            return -23;
        }
    }

    // Añadir el audio a la lista.
    public int addAudio(String name, String path) {
        ErrorLogger.log("+++ AddAudio +++");
        // A reset here also empties the lists, so audio added earlier is dropped after an error.
        if (mediaPlayer == null || state == -1) reset();
        try {
            if (name != null && !name.equals("") && path != null && !path.equals("")) {
                // A file that doesn't exist is not stored, but the result is still 1. Only a null
                // or empty name or path gives -1.
                if (new File(path).isFile()) {
                    // names maps insertion order to the name. Adding the same name again keeps its
                    // first index and overwrites its path and state.
                    if (!names.containsValue(name)) names.put(names.size(), name);

                    paths.put(name, path);
                    states.put(name, 0);
                }
                return 1;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:AddAudio", Log.getStackTraceString(e));
        }
        ErrorLogger.log("--- AddAudio (-1) ---");
        return -1;
    }

    // Reproducir audio; position => 0: desde el inicio; en otros casos, posición usada con seekTo().
    public final synchronized void play(String name, int position) {
        ErrorLogger.log("+++ AccMotorAudio +++");
        try {
            if (mediaPlayer == null) reset();

            // Stopping first leaves a playing player in the stopped state. The branches below then
            // need a new prepare.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();

            if (name != null && !name.equals("") && names.containsValue(name)) {

                if (name.equals(currentName)) { // Si la música es seleccionada sin haberla cambiado.

                    if (state == 0 || state == -1) { // Fichero esperando o inválido.
                        currentName = name;

                        setState(load(paths.get(name)));

                        if (state == 1) setState(prepare());

                        if (position != 0) {
                            mediaPlayer.seekTo(position);
                            ErrorLogger.log(" +++ SeekTo +++ ");
                        }

                        // Playback starts only when prepare has set the state to 2. Any failure
                        // code ends the call here.
                        if (state != 2) return;
                    } else if (state == 1 || state == 6) { // Fichero válido o parado.

                        // With a seek position the file is reloaded before prepare. With 0 the
                        // stopped player is only prepared again.
                        if (position != 0) setState(load(paths.get(currentName)));

                        setState(prepare());

                        if (position != 0) {

                            mediaPlayer.seekTo(position);
                            ErrorLogger.log(" +++ SeekTo +++ ");
                        }

                        if (state != 2) return;

                    } else if (state == 2 || state == 4 || state == 5) {

                        if (position != 0) {
                            mediaPlayer.seekTo(position);
                            ErrorLogger.log(" +++ SeekTo +++ ");
                        }
                    } else { // Resto de estados: se vuelve a cargar.

                        currentName = name;

                        setState(load(paths.get(name)));

                        if (state == 1) setState(prepare());

                        if (position != 0) {
                            mediaPlayer.seekTo(position);
                            ErrorLogger.log(" +++ SeekTo +++ ");
                        }

                        if (state != 2) return;
                    }
                } else { // Si es una nueva música.

                    currentName = name;

                    setState(load(paths.get(name)));

                    if (state == 1) setState(prepare());

                    if (position != 0) {
                        mediaPlayer.seekTo(position);
                        ErrorLogger.log(" +++ SeekTo +++ ");
                    }

                    if (state != 2) return;
                }
                startWhenPrepared();
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:AccMotorAudio", Log.getStackTraceString(e));
        }
    }

    // stateTask reads the state field when it runs, not the value posted. Two quick calls can
    // therefore report the later value twice.
    public final void setState(int st) {
        try {
            state = st;
            ensureHandler();
            if (handler != null) handler.post(stateTask);
        } catch (Exception e) {
            reportError(-10);
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:EstAudioAct", Log.getStackTraceString(e));
        }
    }

    // Notifica el estado actual desde el Handler.
    public Runnable stateTask = new Runnable() {

        @Override
        public void run() {
            try {
                reportError(state);
            } catch (Exception e) {
                reportError(-10);
                ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:Handler_EstMP", Log.getStackTraceString(e));
            }
        }
    };

    public final void ensureHandler() {
        if (handler == null) {
            try {
                // new Handler() binds to the calling thread's Looper and throws on a thread
                // without one. Because the constructor calls this first, the handler belongs to
                // the thread that built this object.
                handler = new Handler();
            } catch (Exception e) {
                ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:EstAudioAct handleHECA", Log.getStackTraceString(e));
            }
        }
    }

    // Esperar en otro hilo a que el audio esté preparado y empezar la reproducción.
    public final void startWhenPrepared() {
        ErrorLogger.log("+++ HiloEsperarStart +++");
        ensureHandler();
        // A stop or an error while the thread waits changes the state, which cancels the start.
        final int startState = state;

        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Esperamos a que se cargue el audio o que llegue a un máximo de 250 intentos (unos 63 segundos).
                    ErrorLogger.log("+++ EsperarCargarAudio +++");
                    int in = 0;
                    try {
                        do {
                            // Polls every 250 ms, up to 250 times, which is 62.5 s at most.
                            // start() runs after the loop only if prepared became true and the
                            // state is still the one play left.
                            SystemClock.sleep(250);
                            in++;
                        }
                        while (!prepared && in < 250);
                    } catch (Exception e) {
                        ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:EsperarCargarAudio", Log.getStackTraceString(e));
                    }
                    synchronized (MediaAudioPlayer.this) {
                        if (!prepared || state != startState) return;
                        mediaPlayer.start();
                        // Runs on the worker thread. The update reaches reportError through the
                        // handler created earlier.
                        setState(3);
                    }
                    ErrorLogger.log(" +-+-+ Start +-+-+ ");
                }

            }).start();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_MediaPlayer:HiloEsperarStart", Log.getStackTraceString(e));
        }
    }

    public synchronized void stop() {
        // A player prepared or completed while startWhenPrepared waits is stopped as well.
        if (mediaPlayer.isPlaying() || state == 2 || state == 5) {
            mediaPlayer.stop();
            // State 6 makes the next play of the same name prepare the file again before starting.
            setState(6);
            ErrorLogger.log(" ++++ Stop ++++ ");
        }
    }

}
