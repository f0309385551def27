package e.j.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.Log;

import logging.ErrorLogger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays short sounds by tag through one SoundPool. Per-tag priority, loop and volume are kept in
 * parallel maps.
 */
@SuppressWarnings({"UnusedReturnValue", "WeakerAccess", "unused"})
public class SoundPoolPlayer {
    public SoundPool soundPool = null;
    // Read only when the pool is built, so a later change has no effect on an existing pool.
    public int maxStreams = 10;
    // A single flag shared by every sound. Each loadSound sets it to 0, and it becomes 1 once every
    // load started so far has completed. Read by the autoPlay threads.
    public volatile int loaded = 0;
    // Sample ids whose load has not completed yet.
    public Set<Integer> pendingLoads = ConcurrentHashMap.newKeySet();

    public ConcurrentHashMap<String, Integer> soundIds;
    public ConcurrentHashMap<String, Integer> priorities;
    public ConcurrentHashMap<String, Integer> loops;
    public ConcurrentHashMap<String, Float> volumes;

    public SoundPoolPlayer() {
        ErrorLogger.log("+++ MLA_SoundPool +++");
        try {
            // Iniciamos o reseteamos las listas y el soundPool.
            ErrorLogger.log("+++ ResetSP +++");
            try {
                // At construction the pool is still null, so only the lists are rebuilt before the
                // pool is created.
                initLists();

                if (soundPool != null) {
                    soundPool.release();
                    soundPool = null;
                }
            } catch (Exception e) {
                ErrorLogger.logError("Error_MyLibG_MLA_SoundPool:ResetSP", Log.getStackTraceString(e));
            }

            initSoundPool();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_SoundPool:MLA_SoundPool", Log.getStackTraceString(e));
        }
    }

    /**
     * Cargar los sonidos con un nombre de etiqueta para referirnos a ellos, su prioridad,
     * su número de loops (-1 loop indefinido o parar cuando se solicite manualmente),
     * el volumen de ser reproducido (número de 0 a 1 como máximo de 1 en amplitud) y cargarlo
     * desde un AssetFileDescriptor.
     */
    public boolean loadSound(AssetFileDescriptor assetFileDescriptor, String tag, int priority, int loops, float volume) {
        ErrorLogger.log("+++ CargarSonidos +++");
        try {
            initSoundPool();

            try {
                loaded = 0;

                // Reloading an existing tag first unloads its old sample, so the tag maps to a
                // single loaded sample.
                if (soundIds.get(tag) != null) soundPool.unload(soundIds.get(tag));

                int soundId = soundPool.load(assetFileDescriptor, 1);
                pendingLoads.add(soundId);

                // The id must be stored before the setters below. They only store values for tags
                // already in soundIds or in their own map.
                soundIds.put(tag, soundId);

                setPriority(tag, priority);
                setLoop(tag, loops);
                setVolume(tag, volume);

                return true;
            } catch (Exception e) {
                ErrorLogger.logError("Error_MyLibG_MLA_SoundPool:CargarSonidos 2", Log.getStackTraceString(e));
                return false;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_SoundPool:CargarSonidos 1", Log.getStackTraceString(e));
            return false;
        }
    }

    // Limpiamos las listas.
    public void clearLists() {
        ErrorLogger.log("+++ LimpListaSP +++");
        try {
            if (soundIds != null) {
                soundIds.clear();
                soundIds = null;
            }

            if (priorities != null) {
                priorities.clear();
                priorities = null;
            }

            if (loops != null) {
                loops.clear();
                loops = null;
            }

            if (volumes != null) {
                volumes.clear();
                volumes = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_SoundPool:LimpListaSP", Log.getStackTraceString(e));
        }
    }

    // Crear el soundPool si no existe.
    public final void initSoundPool() {
        ErrorLogger.log("+++ IniciarSoundPool +++");
        try {
            // Created only once. loadSound calls this on every load, so the same pool is reused.
            if (soundPool == null) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                soundPool = new SoundPool.Builder()
                        .setAudioAttributes(attributes)
                        .setMaxStreams(maxStreams)
                        .build();

                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // status is ignored. Waiting autoPlay calls proceed only once no load is
                        // still pending, so a sound is never played before its own load completed.
                        pendingLoads.remove(sampleId);
                        if (pendingLoads.isEmpty()) loaded = 1;
                    }
                });
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_SoundPool:IniciarSoundPool", Log.getStackTraceString(e));
        }
    }

    // Inicializar listas para soundPool:
    public final void initLists() {
        ErrorLogger.log("+++ IniListaSP +++");
        try {
            clearLists();

            soundIds = new ConcurrentHashMap<String, Integer>();
            priorities = new ConcurrentHashMap<String, Integer>();
            loops = new ConcurrentHashMap<String, Integer>();
            volumes = new ConcurrentHashMap<String, Float>();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_SoundPool:IniListaSP", Log.getStackTraceString(e));
        }
    }

    // Modificamos la prioridad de un sonido con tag (si es negativa se usa 1):
    public void setPriority(String tag, int priority) {
        ErrorLogger.log("+++ PrioPlaySonido +++");
        try {
            if (priorities.containsKey(tag) || soundIds.containsKey(tag)) {
                // Any negative priority becomes 1. For example, -5 is stored as 1 and 3 stays 3.
                if (priority < 0) priorities.put(tag, 1);
                else priorities.put(tag, priority);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_SoundPool:PrioPlaySonido", Log.getStackTraceString(e));
        }
    }

    // Modificar el volumen en destino (float volume) de un sonido con tag, de 0 a 1:
    public void setVolume(String tag, float volume) {
        ErrorLogger.log("+++ VolumenSonidos +++");
        try {
            if (volumes.containsKey(tag) || soundIds.containsKey(tag)) {
                // The volume is clamped to 0..1. For example, 1.7 becomes 1 and -0.2 becomes 0.
                // Unknown tags are ignored.
                if (volume < 0) volumes.put(tag, 0f);
                else if (volume > 1) volumes.put(tag, 1f);
                else volumes.put(tag, volume);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_SoundPool:VolumenSonidos", Log.getStackTraceString(e));
        }
    }

    // Modificamos loop para un sonido con tag (-1 loop indefinido o parar cuando se solicite manualmente):
    public void setLoop(String tag, int loop) {
        ErrorLogger.log("+++ LoopSonidos +++");
        try {
            if (loops.containsKey(tag) || soundIds.containsKey(tag)) {
                // Any negative loop count becomes -1, which loops until the sound is stopped. For
                // example, -3 becomes -1.
                if (loop < 0) loops.put(tag, -1);
                else loops.put(tag, loop);
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_SoundPool:LoopSonidos", Log.getStackTraceString(e));
        }
    }

    // Ejecutar en un thread paralelo, esperar a la carga de soundPool, y reproducir sonido con su tag: asyn.
    public void autoPlay(final String tag) {
        ErrorLogger.log("+++ AutoPlaySonidos +++");
        try {
            new Thread() {
                @Override
                public void run() {
                    boolean cargar = false;
                    // Polls every 333 ms with no limit until every pending load completes. An
                    // unknown tag ends the thread without playing anything.
                    while (!cargar) {
                        if (loaded == 1) {
                            ErrorLogger.log("+++ PlaySonidos +++");
                            try {
                                if (soundIds.containsKey(tag)) {
                                    int priority = priorities.get(tag);
                                    int loop = loops.get(tag);
                                    float volume = volumes.get(tag);

                                    // The same volume is used for the left and right channels, and
                                    // the rate of 1 plays at normal speed.
                                    soundPool.play(soundIds.get(tag), volume, volume, priority, loop, 1);
                                }
                            } catch (Exception e) {
                                ErrorLogger.logError("Error_MyLibG_MLA_SoundPool:PlaySonidos", Log.getStackTraceString(e));
                            }
                            cargar = true;
                        } else SystemClock.sleep(333);
                    }
                }

            }.start();
        } catch (Exception e) {
            ErrorLogger.logError("Error_MyLibG_MLA_SoundPool:AutoPlaySonidos", Log.getStackTraceString(e));
        }
    }

}
