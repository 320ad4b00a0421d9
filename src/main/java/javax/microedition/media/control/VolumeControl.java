package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Interfaz de control de volumen.
 */
public interface VolumeControl extends Control {
	/**
	 * Establece el volumen igual a cero, sin modificar el valor de volumen almacenado.
	 * El volumen puede ser modificado por medio del método setLevel().
	 */
	void mute();

	/**
	 * Verifica si el volumen está a cero o no
	 * @return true si el volumen está a cero
	 */
	boolean isMuted();

	/**
	 * Modifica el volumen
	 * @param level Nuevo volumen
	 * @return Volumen establecido
	 */
	int setLevel(int level);

	/**
	 * Obtiene el Volumen actual
	 * @return Volumen actual
	 */
	int getLevel();
}
