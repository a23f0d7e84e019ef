package app.elf

import android.app.Application
import android.os.VibrationEffect
import android.os.Vibrator
import StringCipher.StringDecoder

/** Helper pour les vibrations. */
object VibratorHelper {
    @JvmField
    var vibrator: Vibrator? = null

    /**
     * Lance une vibration avec une durée et une amplitude spécifiées.
     * 
     * @param application Le contexte de l'application
     * @param duration La durée en millisecondes
     * @param amplitude L'amplitude, plafonnée à 255. Si < 1, l'amplitude par défaut est utilisée.
     */
    @JvmStatic
    fun vibrate(application: Application, duration: Long, amplitude: Int) {
        if (vibrator == null) {
            vibrator = application.getSystemService(StringDecoder.decode("", "")) as Vibrator?
        }

        vibrator?.let { vib ->
            if (!vib.hasVibrator()) return

            val vibrationEffect: VibrationEffect

            if (amplitude < 1) {
                vibrationEffect = VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE)
            } else {
                val amp = minOf(255, amplitude)
                vibrationEffect = VibrationEffect.createOneShot(duration, amp)
            }

            vib.vibrate(vibrationEffect)
        }
    }

    /**
     * Lance une vibration avec un motif (waveform) et des amplitudes spécifiées.
     * 
     * @param application Le contexte de l'application
     * @param waveform Les durées du motif en millisecondes
     * @param amplitude Les amplitudes, une par durée du motif
     * @param repeat L'index de répétition (-1 = pas de répétition)
     */
    @JvmStatic
    fun vibrateWaveform(application: Application, waveform: LongArray?, amplitude: IntArray?, repeat: Int) {
        if (vibrator == null) {
            vibrator = application.getSystemService(StringDecoder.decode("", "")) as Vibrator?
        }

        vibrator?.let { vib ->
            if (!vib.hasVibrator()) return

            if (waveform == null || waveform.isEmpty()) {
                AppLog.error(AppLog.TAG, StringDecoder.decode("", ""))
                return
            }

            if (amplitude == null || amplitude.isEmpty()) {
                AppLog.error(AppLog.TAG, StringDecoder.decode("", ""))
                return
            }

            if (waveform.size != amplitude.size) {
                AppLog.error(AppLog.TAG, StringDecoder.decode("", ""))
                return
            }

            // Valider et ajuster repeatIndex si nécessaire
            var validRepeatIndex = repeat
            if (repeat != -1) {
                if (repeat < 0 || repeat >= waveform.size) {
                    if (repeat < -1) {
                        // Valeur négative invalide, pas de répétition
                        AppLog.error(AppLog.TAG, StringDecoder.decode("", "") + repeat + StringDecoder.decode("", ""))
                        validRepeatIndex = -1
                    } else {
                        // Valeur positive hors limites, utiliser la dernière valeur valide
                        AppLog.error(AppLog.TAG, StringDecoder.decode("", "") + repeat + StringDecoder.decode("", ""))
                        validRepeatIndex = waveform.size - 1
                    }
                }
            }

            val vibrationEffect = VibrationEffect.createWaveform(waveform, amplitude, validRepeatIndex)
            vib.vibrate(vibrationEffect)
        }
    }
}
