/*
 * Runs an alarm-clock MIDlet screen in which the user dismisses or passes time with a
 * piece-placement puzzle, driven as a state machine on numeroPantalla. Key events go through
 * handleAction, which sets screen numbers or the aceptarPulsado/regresarPulsado flags, and paint
 * then consumes those flags, draws the pressed button and switches screens. Each screen loads its
 * images on the first paint after pantallaLista is set true, and nulls them when leaving so the
 * small heap can hold the next screen. The run loop repaints about every 150 ms and handles the
 * timed pauses after a piece is placed and after the final image. Once every four frames paint
 * compares the clock with the alarm time held in RecordStorage and jumps to the ringing screen.
 * Leaving through salir registers a push alarm for the next saved time, and the reward path builds
 * a code, encrypts it with XTEA and passes it to platformRequest.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public final class AlarmCanvas extends Canvas implements Runnable
{
	/**
	 * Cleared for the whole of paint and set again at its end; run only calls repaint while it is
	 * true, so repaint requests do not pile up during a slow frame.
	 */
	public boolean pintado = true;
	/**
	 * Screen index 0 to 9; the same value selects the branch in paint and in handleAction, so a
	 * new screen needs a case in both.
	 */
	public short numeroPantalla = 0;
	/**
	 * True means the current screen must load its resources on its next paint; every screen change
	 * sets it and the screen's first paint clears it.
	 */
	public boolean pantallaLista = true;
	/**
	 * Set by handleAction and consumed inside paint, so the pressed button image is drawn on the
	 * same frame that the action takes effect.
	 */
	public boolean aceptarPulsado = false;
	public boolean regresarPulsado = false;
	public byte indiceMenu = 0;
	/**
	 * Cleared on the win screen when the "zedid" application property is absent; together with
	 * savedBytes[2] it gates the reward text and the reward request.
	 */
	public boolean programaPrecargado = true;
	/**
	 * Instructions paging at six lines per page; for 13 wrapped lines totalPaginas is (12/6)+1 =
	 * 3, and pagina may reach totalPaginas, which is the credits page.
	 */
	public byte pagina = 0;
	public short totalLineas = 0;
	public byte totalPaginas = 0;
	public String[] lineasTexto = null;
	/**
	 * Focused row on the settings screen: 0 the alarm time, 1 the flag in savedBytes[0] that
	 * enables tones, 2 the flag in savedBytes[1] that enables vibration.
	 */
	public byte configSeleccionada = 0;
	// Tras resolver el puzzle se muestra la imagen unos segundos antes de volver al juego
	public boolean mostrandoImagen = false;
	/**
	 * Shows the uiTexts[4] prompt on the placement screen until the first key press there.
	 */
	public boolean mostrarTuTurno = false;
	
	/**
	 * Static because the static helpers dibujarBotonBack and dibujarBotonAvanzar draw from
	 * fuenteNormal.sheet.
	 */
	public static BitmapFont fuenteNormal,fuenteClara;

	public Image imagenFondo, imagenMenu, imagenBotones, fondoListas,
	              secuenciaPuzzle, fondoPuzzle, imagenFinal, frameEfecto, 
	              imagenAlarma;
	
	/**
	 * Result of Language.loadLanguage; when false, the first key on the splash screen leads to the
	 * language screen instead of the main menu.
	 */
	public boolean idiomaCargado = true;
	
	public MidletGenerico miMidlet;

	/**
	 * Cycles 0 to 3, one step per paint; text drawn only while it is below 2 blinks on two frames
	 * of every four.
	 */
	public int frameContador = 0;
	/**
	 * Counts ringing frames; each time it reaches 20 the phone vibrates for 500 ms.
	 */
	public int contadorVibracion = 0;
	/**
	 * Cycles through the four-frame beep pattern on the ringing screen, with tones played only
	 * when it equals 2.
	 */
	public int beepContador = 0;
	public short volumenAlarma = 0;
	/**
	 * Flipped at the end of paint whenever beepContador is 2, which happens once per beep cycle,
	 * so the 10-step volume rise applies only on alternate tone bursts.
	 */
	public boolean subirVolumen = true;
	/**
	 * On the time row, true focuses the hours field and false the minutes field; left and right
	 * switch between them.
	 */
	public boolean configHHMM = true;
	
	/**
	 * While either editing flag is set, the matching list is drawn over the panel, navigation keys
	 * go to that list, and row changes and leaving with back are blocked.
	 */
	public boolean editandoHora = false;
	public boolean editandoMinutos = false;
	public MenuCanvas menuHoras = null, menuMinutos = null;
	/**
	 * Index 0, "__", means no alarm; if either field is left at "__" both are saved as "__", so
	 * the alarm check and salir only parse numeric strings.
	 */
	public String[] arregloHoras    = {"__","00","01","02","03","04","05","06",
	                                    "07","08","09","10","11","12","13","14",
	                                  	"15","16","17","18","19","20","21","22",
	                                    "23"};
	public String[] arregloMinutos  = {"__","00","05","10","15","20","25","30",
	                                  	"35","40","45","50","55"};
	
	/**
	 * Replaced at the end of every paint, so readers see the time of the previous frame.
	 */
	public Calendar calendar;
	
	/**
	 * After a ringing alarm is dismissed, bloqueado stops it from ringing again during the same
	 * minute; paint clears both flags once 60000 ms have passed since inicioBloqueo.
	 */
	public long inicioBloqueo = 0;
	public boolean bloqueoEnCurso = false;
	public boolean bloqueado = false;
	
	public PuzzleBoard puzzle;
	/**
	 * Frame of the highlight animation on the main menu; navigation keys reset it to 1 so the
	 * animation replays.
	 */
	public int indiceFrame = 1;
	public Image imagenCuadro;
	/**
	 * Growth step of the panel-opening animation in dibujarContenedor; each screen that uses the
	 * panel resets it to 0 when loading.
	 */
	public short indiceCuadro = 0;
	/**
	 * Frames without a key press on the placement screen; keyPressed resets it and at 400 the game
	 * returns to screen 2.
	 */
	public int contadorInactividad = 0;
	public String codigoPremio = "",codigoCifrado = "";

	// Clave XTEA
	public static int xteaKey[] =
	{
		0x00000000,
		0x00000000, 
		0x00000000, 
		0x00000000,
	};
	
	/**
	 * Keeps the MIDlet, which supplies application properties, the Display, platformRequest and
	 * notifyDestroyed.
	 */
	public AlarmCanvas(MidletGenerico midlet)	{
		this.miMidlet = midlet;
		this.setFullScreenMode(true);
		this.repaint();
	}
	
	/**
	 * Runs once, right after the splash background is drawn; the record store name comes from the
	 * "almacen" application property.
	 */
	private void cargarConfig(){
		idiomaCargado = Language.loadLanguage();
		RecordStorage.load(miMidlet.getAppProperty("almacen"));
	}
		
	public final void paint(Graphics grafico){
		pintado = false;
		switch (numeroPantalla){
			case 0:
				// Splash setup; loading errors are ignored, and the configuration is read only
				// after the background is on screen.
				if(pantallaLista){
					System.gc();
					try{
						imagenFondo   = Image.createImage("/bg_inicio.png");
						fuenteNormal  = new BitmapFont("/fuente_activa.png");
					}catch (Exception e){	}
					grafico.setClip(0, 0, 132, 176);
					dibujarCentrado(grafico, imagenFondo);
					pantallaLista = false;
					cargarConfig();
				}
				// Only the bottom 18-pixel strip is redrawn on later frames, restoring the
				// background under the blinking prompt.
				grafico.setClip(0, 158, 132, 18);
				dibujarCentrado(grafico, imagenFondo);
				if (frameContador < 2){
					fuenteNormal.drawCentered(grafico,
					                          Language.uiTexts[0][Language.languageIndex],
					                          158, 132);
				}
				break;
			case 1:
				if(pantallaLista){
					System.gc();
					try{
						imagenMenu      = Image.createImage("/bg_menus.png");
						imagenBotones   = Image.createImage("/botones.png");
						fuenteClara     = new BitmapFont("/fuente_inactiva.png");
						frameEfecto     = Image.createImage("/efecto.png");
					}catch (Exception e){	}
					pantallaLista = false;
				}
				grafico.setClip(0, 0, 132, 176);
				dibujarSuperior(grafico, imagenMenu, 0);
				BitmapFont fuente;
				// Rows are 15 pixels apart from y = 57; the selected row uses the normal font and
				// gets the animated frame 5 pixels above its text.
				for (int i =0; i < Language.menuItems.length; i++){
					if (i == indiceMenu){
						fuente = fuenteNormal;
						dibujarFrame(grafico, 57 + 15 * i - 5);
					}else{
						fuente = fuenteClara;
					}
					fuente.drawCentered(grafico,
					                    Language.menuItems[i][Language.languageIndex],
					                    57 + 15 * i, 132);
				}
				// Menu index maps to screens: 0 game (2), 1 settings (3), 2 instructions (4), 3
				// language (5), 4 exit through salir.
				if (aceptarPulsado){
					dibujarBotonSalir(grafico);
					switch (indiceMenu){
						case 0:
							dibujarBotonAceptar(grafico);
							imagenMenu = null;
							imagenBotones = null;
							frameEfecto = null;
							numeroPantalla = 2;
							break;
						case 1:
							numeroPantalla = 3;
							frameEfecto = null;
							break;
						case 2:
							numeroPantalla = 4;
							frameEfecto = null;
							break;
						case 3:
							numeroPantalla = 5;
							frameEfecto = null;
							break;
						case 4:
							salir();
							break;
					}
					// Clearing the flag here, after the switch, means the chosen screen loads its
					// resources on its first paint.
					pantallaLista = true;
					aceptarPulsado = false;
				} else{
					dibujarBotonIzquierdoPadding(grafico);
					if (regresarPulsado){
						dibujarBotonCancelar(grafico);
						regresarPulsado = false;
						salir();
					}else{
						dibujarBotonAceptar(grafico);
					}
				}
				break;
			case 2:
				if(pantallaLista){
					System.gc();
					try{
						secuenciaPuzzle = Image.createImage("/puzzle.png");
						fondoPuzzle    = Image.createImage("/fondo_puzzle.png");
					}catch (Exception e){		}
					// The board is built once when the game screen is entered; later visits from
					// screens 7 and 8 keep the same board.
					puzzle = new PuzzleBoard((short)5,(short)6, secuenciaPuzzle,132,176);
					pantallaLista = false;
				}
				grafico.setClip(0, 0, 132, 176);
				dibujarCentrado(grafico, fondoPuzzle);
				// movePiece is called once per frame, so any motion of the board follows the
				// repaint rate.
				puzzle.movePiece();
				puzzle.paintAll(grafico);			
				// A solved board leads to screen 7, which shows the final image, and run returns
				// to this screen five seconds later.
				if (puzzle.isSolved()){
					numeroPantalla = 7;
					pantallaLista = true;
				}
				// Clock in the top-left corner: a one-digit hour is drawn 6 pixels further right
				// so it sits against the colon at x = 23; for 7:05 "7" goes at x = 11 and "05" at
				// x = 28.
				String horaActual = Integer.toString(
						calendar.get(Calendar.HOUR_OF_DAY));
				String minutoActual = Integer.toString(
						calendar.get(Calendar.MINUTE));
				if (minutoActual.length() == 1){
					minutoActual = "0" + minutoActual;
				}
				if (frameContador < 2){
					fuenteNormal.drawText(grafico,
							":", 23, 10);
				}
				if (horaActual.length() != 1){
					fuenteNormal.drawText(grafico,
							horaActual, 5, 10);
				}else{
					fuenteNormal.drawText(grafico,
							horaActual, 11, 10);
				}
				fuenteNormal.drawText(grafico,
						minutoActual, 28, 10);
				dibujarBotonAvanzar(grafico);
				dibujarBotonBack(grafico);
				break;
			case 3:
				if(pantallaLista){
					pantallaLista = false;
					System.gc();
					try{
						imagenCuadro   = Image.createImage("/cuadro.png");
						fondoListas    = Image.createImage("/fondo.png");					
					}catch (Exception e){		}
					
					// Finds the saved time in the lists; if no entry matches, the index stays 0,
					// which is "__".
					short alarmaHora = 0, alarmaMin = 0;
					for (short i = 0; i < arregloHoras.length; i++){			
						if (arregloHoras[i].compareTo(RecordStorage.savedStrings[0])==0) {
							alarmaHora = i;
							break;
						}
					}
					menuHoras = new MenuCanvas(arregloHoras, alarmaHora, fondoListas, (short)50, (short)57);	
					
					for (short i = 0; i < arregloMinutos.length; i++) {			
						if (arregloMinutos[i].compareTo(RecordStorage.savedStrings[1])==0){
							alarmaMin = i;
							break;
						}
					}
					menuMinutos = new MenuCanvas(arregloMinutos, alarmaMin, fondoListas, (short)77, (short)57);	
					indiceCuadro = 0;
				}
				// The panel is drawn one growth step per frame, and its contents appear only once
				// it returns true at full size.
				if (dibujarContenedor(grafico, 66 - imagenCuadro.getWidth()/2, 76)){
					fuenteNormal.drawCentered(grafico, 
											  Language.menuItems[1][Language.languageIndex],
											  41, 132);
					// Clipping to the panel area and offsetting the button sheet shows just the
					// part of that image needed behind the time fields.
					grafico.setClip(20, 58, 94, 35);
					grafico.drawImage(imagenBotones, 20, 32, Graphics.TOP | Graphics.LEFT);
					grafico.setColor(125, 125, 125);
					// The focused row is drawn in the normal font and the others in the light
					// font; on the time row a grey box marks the focused field.
					switch (configSeleccionada){
					case 0:
						if (configHHMM){
							grafico.fillRect(50, 68, 20, 14);
						}else{
							grafico.fillRect(77, 68, 20, 14);
						}
						fuenteNormal.drawText(grafico, menuHoras.items[menuHoras.selectedIndex], 52, 70);
						fuenteNormal.drawText(grafico, menuMinutos.items[menuMinutos.selectedIndex], 79, 70);
						fuenteNormal.drawText(grafico, ":", 72, 70);
						fuenteClara.drawText(grafico,
								  Language.uiTexts[2][Language.languageIndex],
								  17, 96);
						fuenteClara.drawText(grafico,
								  Language.uiTexts[3][Language.languageIndex],
								  17, 111);
						break;
					case 1:
						fuenteClara.drawText(grafico, menuHoras.items[menuHoras.selectedIndex], 52, 70);
						fuenteClara.drawText(grafico, menuMinutos.items[menuMinutos.selectedIndex], 79, 70);
						fuenteClara.drawText(grafico, ":", 72, 70);
						fuenteNormal.drawText(grafico,
								  Language.uiTexts[2][Language.languageIndex],
								  17, 96);
						fuenteClara.drawText(grafico,
								  Language.uiTexts[3][Language.languageIndex],
								  17, 111);
						break;
					case 2:
						fuenteClara.drawText(grafico, menuHoras.items[menuHoras.selectedIndex], 52, 70);
						fuenteClara.drawText(grafico, menuMinutos.items[menuMinutos.selectedIndex], 79, 70);
						fuenteClara.drawText(grafico, ":", 72, 70);
						fuenteClara.drawText(grafico,
								  Language.uiTexts[2][Language.languageIndex],
								  17, 96);
						fuenteNormal.drawText(grafico,
								  Language.uiTexts[3][Language.languageIndex],
								  17, 111);
						break;
					}
					grafico.setClip(0, 0, 132, 176);
					grafico.setColor(0);
					grafico.drawRect(103, 95, 10, 10);
					grafico.drawRect(103, 110, 10, 10);
					// A check mark is drawn over the box of each flag that is 1.
					if (RecordStorage.savedBytes[0] == 1){
						grafico.setClip(101, 88, 20, 18);
						grafico.drawImage(imagenBotones, 91, 22, Graphics.TOP | Graphics.LEFT);
					}
					if (RecordStorage.savedBytes[1] == 1){
						grafico.setClip(101, 104, 20, 18);
						grafico.drawImage(imagenBotones, 91, 36, Graphics.TOP | Graphics.LEFT);
					}
					grafico.setClip(0, 0, 132, 176);
					if (editandoHora){
						menuHoras.paint(grafico);
					}else if(editandoMinutos){
						menuMinutos.paint(grafico);
					}
					// Accept on the time row opens or closes the list of the focused field; on
					// rows 1 and 2 it toggles the flag in memory only, and the record store is
					// written when leaving with back.
					if (aceptarPulsado){
						dibujarBotonSalir(grafico);
						switch (configSeleccionada){
						case 0:
							if (configHHMM){
								editandoHora = !editandoHora;
							}else{
								editandoMinutos = !editandoMinutos;
							}
							break;
						case 1:
							if (RecordStorage.savedBytes[0] == 0){
								RecordStorage.savedBytes[0] = 1;
							}else{
								RecordStorage.savedBytes[0] = 0;
							}
							break;
						case 2:
							if (RecordStorage.savedBytes[1] == 0){
								RecordStorage.savedBytes[1] = 1;
							}else{
								RecordStorage.savedBytes[1] = 0;
							}
							break;
						}
						aceptarPulsado = false;
					} else{
						dibujarBotonIzquierdoPadding(grafico);
					}
					// Leaving writes the chosen time; "__" in either field clears both before
					// RecordStorage.save, and the lists and images are released.
					if(regresarPulsado){
						dibujarBotonCancelar(grafico);
						numeroPantalla = 1;
						pantallaLista = true;
						RecordStorage.savedStrings[0] = menuHoras.items[menuHoras.selectedIndex];
						RecordStorage.savedStrings[1] = menuMinutos.items[menuMinutos.selectedIndex];
						if ((RecordStorage.savedStrings[0].compareTo("__") == 0)||
						   (RecordStorage.savedStrings[1].compareTo("__") == 0)){
							RecordStorage.savedStrings[0] = "__";
							RecordStorage.savedStrings[1] = "__";
						}
						RecordStorage.save();
						fondoListas = null;
						menuHoras = null;
						menuMinutos = null;
						imagenCuadro = null;
						regresarPulsado = false;
					}else{
						dibujarBotonAceptar(grafico);
					}
				}
				break;
			case 4:
				if(pantallaLista){
					pantallaLista = false;
					System.gc();
					try{
						imagenCuadro = Image.createImage("/cuadro.png");
					}catch (Exception e){	}
					// Wraps the instructions to 103 pixels; the page count uses six lines per
					// page, and the page after the last text page shows the credits.
					lineasTexto = fuenteNormal.wrapText(
					                              Language.instructions[Language.languageIndex],
					                              (short)103, (short)0, (short)3);
					totalLineas=(short)(lineasTexto.length);
					totalPaginas=(byte)((lineasTexto.length-1)/6+1);
					indiceCuadro = 0;
				}
				if(dibujarContenedor(grafico, 66 - imagenCuadro.getWidth()/2, 76)){
					fuenteNormal.drawCentered(grafico,
					                    Language.menuItems[2][Language.languageIndex],
					                    41, 132);
					int lineaInstr = -1;
					if (pagina == totalPaginas){
						fuenteNormal.drawCentered(grafico,
								Language.credits[Language.languageIndex][0],
								56, 132);
						fuenteNormal.drawCentered(grafico,
								Language.credits[Language.languageIndex][1],
								67, 132);
						fuenteNormal.drawCentered(grafico,
								Language.credits[Language.languageIndex][3],
								78, 132);
						fuenteNormal.drawCentered(grafico,
								Language.credits[Language.languageIndex][4],
								89, 132);
						fuenteNormal.drawCentered(grafico,
								Language.credits[Language.languageIndex][5],
								100, 132);						
						fuenteNormal.drawCentered(grafico,
								Language.credits[Language.languageIndex][6],
								111, 132);
					}else{
						// lineaInstr keeps the index of the last line drawn, so the loop stops at
						// the final line or after six; for 13 lines, page 2 draws only index 12.
						for (int lineaT = 0; (lineaInstr < totalLineas - 1) && (lineaT < 6); lineaT++ ){
							lineaInstr = pagina * 6 + lineaT;
							fuenteNormal.drawText(grafico,lineasTexto[lineaInstr],17,59+fuenteNormal.cellHeight*lineaT);
						}
					}
				// The first page shows only one arrow, the credits page only the other, and middle
				// pages both.
				if (totalPaginas != 0){
					if (pagina == 0){
						grafico.setClip(13, 117, 20, 18);
						grafico.drawImage(imagenBotones, 6, 29, Graphics.TOP | Graphics.LEFT);
					}else if (pagina == totalPaginas){			
						grafico.setClip(100, 124, 20, 18);
						grafico.drawImage(imagenBotones, 91, 14, Graphics.TOP | Graphics.LEFT);
					}else{
						grafico.setClip(13, 117, 20, 18);
						grafico.drawImage(imagenBotones, 6, 29, Graphics.TOP | Graphics.LEFT);
						grafico.setClip(100, 124, 20, 18);
						grafico.drawImage(imagenBotones, 91, 14, Graphics.TOP | Graphics.LEFT);
					}
				}
				grafico.setClip(0, 0, 132, 176);
				// Accept and back both return to the main menu and release the text and panel
				// image.
				if (aceptarPulsado){
					dibujarBotonSalir(grafico);
					numeroPantalla = 1;
					pantallaLista = true;
					lineasTexto = null;
					imagenCuadro = null;
					aceptarPulsado = false;
				} else{
					dibujarBotonIzquierdoPadding(grafico);
				}
				if (regresarPulsado){
					dibujarBotonCancelar(grafico);
					numeroPantalla = 1;
					pantallaLista = true;
					lineasTexto = null;
					imagenCuadro = null;
					regresarPulsado = false;
				} else{
					dibujarBotonAceptar(grafico);
				}
				}
				break;
			case 5:
				if(pantallaLista){
					pantallaLista = false;
					System.gc();
					try{
						imagenCuadro   = Image.createImage("/cuadro.png");	
						imagenBotones  = Image.createImage("/botones.png");		
						fuenteClara    = new BitmapFont("/fuente_inactiva.png");		
					}catch (Exception e){	}
					indiceCuadro = 0;
				}
				if(dibujarContenedor(grafico, 66 - imagenCuadro.getWidth()/2, 91)){
					fuenteNormal.drawCentered(grafico,
					                      Language.menuItems[3][Language.languageIndex],
					                      41, 132);
					// Language names are 12 pixels apart; up and down change
					// Language.languageIndex directly, so the whole screen is relabelled on the
					// next paint.
					for (int i = 0; i < Language.languageNames.length; i++){
						if (i == Language.languageIndex){
							fuente = fuenteNormal;
						}else{
							fuente = fuenteClara;
						}
						fuente.drawCentered(grafico,
						                    Language.languageNames[i],
						                    60 + 12 * i, 132);
					}
					// Accept and back both save the current language and return to the menu.
					if (aceptarPulsado){
						dibujarBotonSalir(grafico);
						numeroPantalla = 1;
						pantallaLista = true;
						Language.saveLanguage();
						imagenCuadro = null;
						aceptarPulsado = false;
					} else{
						dibujarBotonIzquierdoPadding(grafico);
					}
					if (regresarPulsado){
						dibujarBotonCancelar(grafico);
						numeroPantalla = 1;
						pantallaLista = true;
						Language.saveLanguage();
						imagenCuadro = null;
						regresarPulsado = false;
					} else{
						dibujarBotonAceptar(grafico);
					}
				}
				break;
			case 6:
				// Entering the ringing screen frees most images to make room, restarts the volume
				// at 0 and builds a fresh board.
				if (pantallaLista){
					imagenFinal     = null;
					imagenMenu      = null;
					imagenBotones   = null;
					imagenFondo     = null;
					fondoListas     = null;
					fondoPuzzle     = null;
					fuenteClara     = null;
					frameEfecto     = null;
					System.gc();
					volumenAlarma   = 0;
					try{
						secuenciaPuzzle = Image.createImage("/puzzle.png");
						imagenAlarma    = Image.createImage("/alert.png");
					}catch (Exception e){}
					puzzle = new PuzzleBoard((short)5, (short)6, secuenciaPuzzle, 132,176);
					pantallaLista = false;
				}
				grafico.setClip(0, 0, 132, 176);
				grafico.setColor(0xEEEEEE);
				grafico.fillRect(0, 0, 132, 176);
				puzzle.paintAll(grafico);
				
				// On one frame in four the alarm image is drawn over the board and the pieces are
				// scattered again.
				if (frameContador % 4 == 0){
					grafico.setClip(0, 0, 132, 176);
					dibujarCentrado(grafico, imagenAlarma);
					puzzle.scatterPieces(132, 176);
				}
				// Vibration runs only while the flag in savedBytes[1] is 1.
				if (RecordStorage.savedBytes[1] == 1){
					if (contadorVibracion == 20){
						contadorVibracion = 0;
						try{ miMidlet.display.vibrate(500); }catch (Exception e){}
					}
					contadorVibracion++;
				}
				// Tones play only while the flag in savedBytes[0] is 1; each burst is five 50 ms
				// tones of note 90 at volumenAlarma, which rises in steps of 10 up to 100.
				if (RecordStorage.savedBytes[0] == 1){
					if (beepContador == 4){
						beepContador = 0;
					}
					if (beepContador == 2){
						if ((volumenAlarma < 100) && (subirVolumen)){
							volumenAlarma += 10;
						}					
						try{
							Manager.playTone(90, 50, volumenAlarma);
							Manager.playTone(90, 50, volumenAlarma);
							Manager.playTone(90, 50, volumenAlarma);
							Manager.playTone(90, 50, volumenAlarma);
							Manager.playTone(90, 50, volumenAlarma);
						}catch (Exception e){	}
					}
					beepContador++;			
				}
				break;
			case 7:
				// The final image is drawn once; run sets the screen back to 2 after a five-second
				// pause while mostrandoImagen is true.
				if (pantallaLista){
					System.gc();
					try{
						imagenFinal = Image.createImage("/imagen.png");
					}catch (Exception e){}
					grafico.setClip(0, 0, 132, 176);
					dibujarCentrado(grafico, imagenFinal);
					mostrandoImagen = true;
					pantallaLista = false;
				}
				break;
			case 8:
				// Placement mode: the board is reset and the prompt shown; the cursor piece is
				// moved with the arrow keys and placed with accept.
				if (pantallaLista){
					System.gc();
					mostrarTuTurno = true;
					puzzle.reset();
					pantallaLista = false;
					contadorInactividad = 0;
				}
				grafico.setClip(0, 0, 132, 176);
				dibujarCentrado(grafico, fondoPuzzle);
				puzzle.paintPlaced(grafico);
				// The cursor piece is outlined in green while a placement is pending
				// (puzzle.changed) and in red otherwise.
				if (puzzle.changed){
					grafico.setColor(0, 255, 0);
				}else{
					grafico.setColor(0xFF0000);
				}
					puzzle.paintPiece(grafico,
						puzzle.cursorX,puzzle.cursorY, true);
				if (mostrarTuTurno){
					fuenteNormal.drawCenteredX(grafico,
							           Language.uiTexts[4][Language.languageIndex],
							           66, 123);
				}
				// After 400 frames without a key press, play returns to the game screen.
				contadorInactividad++;
				if (contadorInactividad == 400){
					numeroPantalla = 2;
					pantallaLista = true;
				}
				dibujarBotonAvanzar(grafico);
				break;
			case 9:
				// Win screen; a key press here either runs the reward path or returns to the menu.
				if (pantallaLista){
					System.gc();
					try{
						imagenFinal = Image.createImage("/imagen.png");
					}catch (Exception e){}		
					grafico.setClip(0, 0, 132, 176);
					pantallaLista = false;
				}
				if (imagenFinal != null){
					dibujarCentrado(grafico, imagenFinal);
					if (miMidlet.getAppProperty("zedid") == null) programaPrecargado = false;
					
					
					if (frameContador < 2){
						fuenteNormal.drawCenteredX(grafico,
					     		           Language.uiTexts[1][Language.languageIndex],
					     		           66, 88);
						// The reward line is added only when the reward flag savedBytes[2] is 1
						// and the "zedid" property exists.
						if (programaPrecargado){			
							if (RecordStorage.savedBytes[2] == 1) {
								fuenteNormal.drawCenteredX(
							     		           grafico,
							     		           Language.uiTexts[5][Language.languageIndex],
							     		           66, 103);
						   }
						}
					}
				}
				break;
		}
		calendar = Calendar.getInstance();
		if(beepContador==2){
			subirVolumen = !subirVolumen;
		}
		frameContador++;
		
		// Runs once per four frames, when the blink counter wraps.
		if (frameContador >= 4){
			frameContador = 0;
			
			if ((System.currentTimeMillis() - inicioBloqueo) >= 60000 && bloqueoEnCurso){
				bloqueado = false;
				bloqueoEnCurso = false;
			}
			// Alarm check, skipped on the settings and ringing screens and while locked; the "__"
			// test comes first because both fields are always "__" together, so the parseInt calls
			// only see digits.
			if (	(numeroPantalla != 3) &&
					(numeroPantalla != 6) &&
					(!bloqueado) &&
					(!RecordStorage.savedStrings[0].equals("__")) &&
					(calendar.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(RecordStorage.savedStrings[0])) &&
					(calendar.get(Calendar.MINUTE) == Integer.parseInt(RecordStorage.savedStrings[1]))){
				// The images of the menu and settings screens are released before the ringing
				// screen loads its own.
				numeroPantalla = 6;
				pantallaLista = true;
				fondoListas = null;
				imagenBotones = null;
				imagenMenu = null;
			}
			
		}
		pintado = true;
	}
	
	/**
	 * Centres an image on the 132x176 screen, whose centre is (66, 88).
	 */
	private static void dibujarCentrado(Graphics grafico, Image imagen){
			grafico.drawImage(imagen, 66 - imagen.getWidth()/2,
							  88 - imagen.getHeight()/2,
							  Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Centres horizontally and places the top edge at posY.
	 */
	private static void dibujarSuperior(Graphics grafico, Image imagen, int posY){
		grafico.drawImage(imagen, 66 - imagen.getWidth()/2,
						 posY,
						 Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Repaint loop: after a placement (puzzle.changed) it repaints, waits 500 ms so the result is
	 * visible, lets the board seek the next unplaced piece and clears the flag; any exception,
	 * including reading puzzle while it is null, ends the current pass and the loop starts again.
	 */
	public final void run(){
		while (true){
		try{
				if (pintado){
					repaint();
				}
				
				Thread.sleep(150);
				
				if (puzzle.changed){
					repaint();
					Thread.sleep(500);
					puzzle.seekUnplaced();
					puzzle.changed = false;
					continue;
				}
				
				// The five-second pause for the final image runs on this thread; the board is
				// scattered before returning to the game screen.
				if (mostrandoImagen){
					Thread.sleep(5000);
					puzzle.scatterPieces(132,176);
					numeroPantalla = 2;
					mostrandoImagen = false;
				}
				
			}catch (Exception excepcion){	}
		}
	}
	
	/**
	 * Any key on the splash screen acts as accept; on the placement screen each key press also
	 * resets the inactivity counter.
	 */
	public final void keyPressed(int codigoTecla){
		if (numeroPantalla==0){
			handleAction((byte)0);
			return;
		}
		if(numeroPantalla == 8){
			contadorInactividad = 0;
		}
		switch (codigoTecla){
			case -4: handleAction((byte)1); return; // tecla de función derecha
			case -1: handleAction((byte)0); return; // tecla de función izquierda
			default: switch (getGameAction(codigoTecla)) {
				case Canvas.LEFT: handleAction((byte)2); break;
				case Canvas.RIGHT: handleAction((byte)3); break;
				case Canvas.UP: handleAction((byte)4); break;
				case Canvas.DOWN: handleAction((byte)5); break;
				case Canvas.FIRE: handleAction((byte)0); break;
			} indiceFrame=1; return;
		}
	}

	/**
	 * Only game actions repeat; soft keys are handled only by keyPressed.
	 */
	public final void keyRepeated(int codigoTecla) {
		switch (getGameAction(codigoTecla)) {
			case Canvas.LEFT: handleAction((byte)2); break;
			case Canvas.RIGHT: handleAction((byte)3); break;
			case Canvas.UP: handleAction((byte)4); break;
			case Canvas.DOWN: handleAction((byte)5); break;
			case Canvas.FIRE: handleAction((byte)0); break;
		}
	}
	
	/**
	 * Action codes: 0 accept or fire, 1 back, 2 left, 3 right, 4 up, 5 down.
	 */
	private void handleAction(byte accion){
		switch (numeroPantalla){
			case 0:
				imagenFondo = null;
				numeroPantalla = (short)(idiomaCargado?1:5);
				pantallaLista = true;
				break;
			case 1:
				if (accion==0){
					aceptarPulsado = true;
				}else if(accion==1){
					regresarPulsado = true;
				}else{
					if(accion==4){
						indiceMenu--;					
					}else if(accion==5){
						indiceMenu++;					
					}
				}
				// Java's % keeps the sign, so up from row 0 gives -1 % 5 = -1 with five items, and
				// the next line wraps it to 4.
				indiceMenu %= Language.menuItems.length;
				if (indiceMenu < 0) indiceMenu = (byte)(Language.menuItems.length-1);
				break;
			case 2:
				if (accion==0){
					// Accept on the game screen enters placement mode; back frees the board and
					// its images.
					numeroPantalla = 8;
					pantallaLista = true;
				}else if(accion==1){
					numeroPantalla = 1;
					pantallaLista = true;
					puzzle = null;
					secuenciaPuzzle=null;
					fondoPuzzle=null;
				}
				break;
			case 3:
				if(accion==0){
					aceptarPulsado = true;
					return;
				}else if(accion==1){
					// Back is ignored while a list is open, so the list must be closed with accept
					// first.
					if (!editandoHora && !editandoMinutos){
						regresarPulsado = true;
						return;
					}
				}else if(accion==2 || accion==3){
					// Left and right switch fields only on the time row with no list open;
					// otherwise the key falls through to the open list.
					if ((configSeleccionada == 0)&&(!editandoHora)&&(!editandoMinutos)){
						if (configHHMM){
							configHHMM = false;
						}else{
							configHHMM = true;
						}
						return;
					}
				}
				if (accion==4){
					if (!editandoHora && !editandoMinutos){
						configSeleccionada--;
						if (configSeleccionada < 0) configSeleccionada = 2;
					}
				}else if(accion==5){
					if (!editandoHora && !editandoMinutos){
						configSeleccionada++;
					}
				}
				// Wraps down to row 0 after row 2; up wraps to 2 explicitly because a byte would
				// go to -1.
				configSeleccionada %= 3;
				// Up, down, left and right reach the open list here; accept and back have already
				// returned.
				if (editandoHora){
					menuHoras.handleKey(accion);
				} else if(editandoMinutos){
					menuMinutos.handleKey(accion);
				}					
				break;
			case 4:
				if (accion==0){	
					aceptarPulsado = true;
					return;
				}else if(accion==1){
					regresarPulsado = true;
					return;
				}
				// Paging is kept between 0 and totalPaginas, the credits page.
				if (totalPaginas>0){
					switch(accion){
						case 4: if (pagina!=0) pagina--; break;
						case 5: if (pagina!=totalPaginas) pagina++; break;
					}
				}
				break;
			case 5:
				if (accion==0){
					aceptarPulsado = true;
				}else if(accion==1){
					regresarPulsado = true;
				}else {
					if(accion==4){			
						Language.languageIndex--;
					}else if(accion==5){	
						Language.languageIndex++;
					}
				}
				// Same wrap as the main menu: -1 becomes the last language.
				Language.languageIndex %= Language.languageNames.length;
				if (Language.languageIndex < 0) {
					Language.languageIndex = (byte)(Language.languageNames.length-1);
				}
				break;
			// Any key dismisses the ringing screen, frees the board and alarm image, and starts
			// the one-minute lock.
			case 6:
				numeroPantalla = 1;
				puzzle = null;
				secuenciaPuzzle=null;
				fondoPuzzle=null;
				pantallaLista = true;
				imagenAlarma = null;
				bloqueado = true;
				startLockLimit();
				return;
			case 8:
				mostrarTuTurno = false;
				if (accion==0){
					// placeCurrent returns true when the placement completes the puzzle, which
					// leads to the win screen.
					if (puzzle.placeCurrent(miMidlet.display)){
						numeroPantalla = 9;
						pantallaLista = true;
					}
				}
				// The cursor piece moves only when no placement is pending, in steps of 29
				// vertically and 26 horizontally, so y takes 0 to 145 (six positions) and x 0 to
				// 104 (five positions).
				if (!puzzle.changed){
					if (accion==1){
						numeroPantalla = 1;
						pantallaLista = true;
						puzzle = null;				
						secuenciaPuzzle=null;
						fondoPuzzle=null;
					}else if(accion==4){
						if (puzzle.pieces[puzzle.cursorX][puzzle.cursorY].y>0) puzzle.pieces[puzzle.cursorX][puzzle.cursorY].y-=29;
						return;
					}else if(accion==5){
						if (puzzle.pieces[puzzle.cursorX][puzzle.cursorY].y<145) puzzle.pieces[puzzle.cursorX][puzzle.cursorY].y+=29;
						return;
					}else if(accion==2){
						if (puzzle.pieces[puzzle.cursorX][puzzle.cursorY].x>0) puzzle.pieces[puzzle.cursorX][puzzle.cursorY].x-=26;
						return;
					}else if(accion==3){
						if (puzzle.pieces[puzzle.cursorX][puzzle.cursorY].x<104) puzzle.pieces[puzzle.cursorX][puzzle.cursorY].x+=26;
						return;
					}
				}
				break;
			case 9:
				puzzle = null;
				secuenciaPuzzle=null;
				fondoPuzzle=null;	
				imagenFinal=null;
				// The reward flag is cleared and saved before the request, so the reward path can
				// run only once.
				if (programaPrecargado && RecordStorage.savedBytes[2] == 1) {
					String codigo = "", codigoRelleno = "";
					RecordStorage.savedBytes[2] = 0;
					RecordStorage.save();
					codigo = miMidlet.getAppProperty("Code");
					// Left-pads the "Code" property with zeros to the "RapsCodeMAX" length; for
					// code "42" and a maximum of 5 the result is "00042".
					if (codigo.length() < Integer.parseInt((miMidlet.getAppProperty("RapsCodeMAX")))){
						for (int x = 0; x < Integer.parseInt(miMidlet.getAppProperty("RapsCodeMAX")) - codigo.length(); x++){
							codigoRelleno = codigoRelleno + "0";
						}
						codigoRelleno = codigoRelleno + codigo;
					}else{
						codigoRelleno = codigo;
					}
					// The payload is "1", the code length, the "zedid" property and the padded
					// code; a trailing "0" makes the length even because hexToBytes reads two
					// characters per byte.
					codigoPremio = "1" + Integer.toString(codigo.length()) + miMidlet.getAppProperty("zedid") + codigoRelleno;
					if (codigoPremio.length()%2 != 0){
						codigoPremio = codigoPremio + "0";
					}
					// The digit string is read as hex, encrypted and turned back into uppercase
					// hex for the query parameter.
					codigoCifrado = toHex(xteaEncrypt(hexToBytes(codigoPremio)));
					try {
						// Appends "?dat=" and the encrypted hex to the "fileURL" property;
						// failures are ignored and the MIDlet then exits through salir.
						miMidlet.platformRequest(miMidlet.getAppProperty("fileURL") +
								                            "?" +
								              "dat="+codigoCifrado );
					} catch (Exception ea) { }
					salir();
				}else{
					numeroPantalla = 1;
					pantallaLista = true;
				}
				break;
		}
	}
	
	/**
	 * Records the lock start; paint clears the lock 60000 ms later.
	 */
	private void startLockLimit() {
		inicioBloqueo = System.currentTimeMillis();
		bloqueoEnCurso = true;
	}
	
	/**
	 * The effect image holds 17-pixel-high frames stacked vertically, and the clip shows one of
	 * them: frame indiceFrame, or frame 6 while accept is pressed. Because frameContador only runs
	 * 0 to 3, the frame advances once per four paints, plays 1 to 5, wraps to 0 and stays there
	 * until a key resets it.
	 */
	private void dibujarFrame(Graphics grafico, int Y){
		grafico.setClip(66 - frameEfecto.getWidth() / 2,Y,frameEfecto.getWidth(),17);
		if (aceptarPulsado) {
			dibujarSuperior(grafico, frameEfecto, Y - 17 * 6);
		}else{
			dibujarSuperior(grafico, frameEfecto, Y - 17 * indiceFrame);
		}
		if (frameContador%6 == 0){
			if (indiceFrame != 0)indiceFrame ++;
		}
		if (indiceFrame == 6) indiceFrame = 0;
	}

	/**
	 * Computes the milliseconds until the next saved alarm time, registers a push alarm and
	 * destroys the MIDlet; with no alarm set ("__") it only exits. For 22:30:15 and an alarm at
	 * 06:10: hours 24-(22-6)=8, minutes 10-30=-20, total 8h-20m-15s = 7h39m45s, landing on
	 * 06:10:00.
	 */
	private void salir() {
		
		long totalTiempo = 0;
		long horaActual =  calendar.get(Calendar.HOUR_OF_DAY);
		long minutosActual  = calendar.get(Calendar.MINUTE);
		long segundosActual  = calendar.get(Calendar.SECOND);
		long horaCalc = 0,minCalc = 0,segCalc = 0;

		if (!RecordStorage.savedStrings[0].equals("__")){
			if (Long.parseLong(RecordStorage.savedStrings[0]) > horaActual){
				horaCalc = Long.parseLong(RecordStorage.savedStrings[0]) - horaActual;									
				minCalc = Long.parseLong(RecordStorage.savedStrings[1]) - minutosActual;
				segCalc = segundosActual;
				totalTiempo = 60 * 60 * 1000 * horaCalc + 60 * 1000 * minCalc - 1000 * segCalc;						
			}else{
				if (Long.parseLong(RecordStorage.savedStrings[0])	< horaActual){
					horaCalc = 24 - (horaActual - Long.parseLong(RecordStorage.savedStrings[0]));									
					minCalc = Long.parseLong(RecordStorage.savedStrings[1]) - minutosActual;
					segCalc = segundosActual;
					totalTiempo = 60 * 60 * 1000 * horaCalc + 60 
								* 1000 * minCalc - 1000 * segCalc;						
				}else{
					// Same hour with a later minute: for 22:30:15 and 22:45 the delay is 15
					// minutes minus 15 seconds.
					if (Long.parseLong(RecordStorage.savedStrings[1])	> minutosActual	){
						minCalc = Long.parseLong(RecordStorage.savedStrings[1])	- minutosActual;										
						segCalc = segundosActual;
						totalTiempo = 60 * 1000 * minCalc - 1000 * segCalc;								
					}else{ 
						// Same hour with an earlier minute waits almost a full day: 24 hours plus
						// the negative minute difference.
						if (Long.parseLong(RecordStorage.savedStrings[1]) < minutosActual	){
							horaCalc = 24;
							minCalc = Long.parseLong(RecordStorage.savedStrings[1])
										- minutosActual;										
							segCalc = segundosActual;
							totalTiempo = 60 * 60 * 1000 * horaCalc + 60
									* 1000 * minCalc - 1000 * segCalc;								
						}else{ 
							if (Long.parseLong(RecordStorage.savedStrings[1]) == minutosActual){
								totalTiempo = 0;
							}
						}
					}
				}
			}
			// If registration throws, an error alert is shown and the MIDlet is not destroyed.
			try{
				regAlarm(totalTiempo);
			}catch (Exception ex) {
				miMidlet.display.setCurrent(new Alert(Language.menuItems[1][Language.languageIndex],
						ex.toString(), null, AlertType.ERROR), this);
				return;
			}
		}
		miMidlet.notifyDestroyed();
	}
	
	/**
	 * Zero-pads the input to a multiple of 8 bytes and encrypts each block on its own with no
	 * chaining; 11 input bytes give two blocks, 16 output bytes.
	 */
	private static byte[] xteaEncrypt(byte[] src)
	{
		int blockSize        = 8;
		int numBlocks        = src.length / blockSize;
		int partialBlockSize = src.length % blockSize;
		
		if (partialBlockSize > 0)
			numBlocks++;
		
		byte[] padded = new byte[numBlocks * blockSize];
		byte[] buf    = new byte[padded.length];
		
		System.arraycopy(src, 0, padded, 0, src.length);
		for (int i = 0; i < numBlocks; i++)
		{
			byte[] block = xteaBlock(padded, i * blockSize, false);
			System.arraycopy(block, 0, buf, i * blockSize, blockSize);
		}
		return buf;
	}
	
	/**
	 * Reads two little-endian 32-bit words from the block and runs the 32 XTEA cycles; decryption
	 * starts from sum = 32 * delta and undoes the steps in reverse order.
	 */
	private static byte[] xteaBlock(byte[] buf, int ofs, boolean decrypt)	{
		int y, sum, z, r;
		int delta=0x9e3779b9;
		
		// The top byte is not masked because shifting it left by 24 drops any sign-extension bits.
		y = (buf[ofs++] & 0xff) | ((buf[ofs++] & 0xff) << 8) |
		((buf[ofs++] & 0xff) << 16) | (buf[ofs++] << 24);
		z = (buf[ofs++] & 0xff) | ((buf[ofs++] & 0xff) << 8) |
		((buf[ofs++] & 0xff) << 16) | (buf[ofs] << 24);
		r = 32;
		if (!decrypt) {
			sum = 0;
			while (r-- > 0) {
			     y += (z << 4 ^ z >> 5) + z ^ sum + xteaKey[sum & 3];
			     sum += delta;
			     z += (y << 4 ^ y >> 5) + y ^ sum + xteaKey[sum >> 11 & 3];
			}
		} else {
			sum = 0xC6EF3720;
			while (r-- > 0) {
			     z -= (y << 4 ^ y >> 5) + y ^ sum + xteaKey[sum >> 11 & 3];
			     sum -= delta;
			     y -= (z << 4 ^ z >> 5) + z ^ sum + xteaKey[sum & 3];
			}
		}
		byte[] res = new byte[8];
		// Output is written back little-endian, matching how the words were read.
		res[0] = (byte)y; res[1] = (byte)(y >>> 8); res[2] = (byte)(y >>> 16); res[3] = (byte)(y >>> 24);
		res[4] = (byte)z; res[5] = (byte)(z >>> 8); res[6] = (byte)(z >>> 16); res[7] = (byte)(z >>> 24);
		return res;
	}

	private static String toHex(byte[] b)
	{
		return bytesToHex(b, false);
	}
	
	/**
	 * Two uppercase hex digits per byte, with a leading zero below 16; 0x0A becomes "0A".
	 */
	private static String bytesToHex(byte[] b, boolean withSpaces)
	{
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++)
		{
			int d = b[i] & 0xFF;
			if (d < 16)
				sb.append('0');
			sb.append(Integer.toHexString(d));
			if (withSpaces)
				sb.append(' ');
		}
		return sb.toString().toUpperCase();
	}
	
	
	/**
	 * Parses two characters per byte, so "1205" gives {0x12, 0x05}; a trailing odd character is
	 * ignored.
	 */
	private static byte[] hexToBytes(String hex)
	{
		byte[] buf = new byte[hex.length()/2];
		for (int i = 0; i < buf.length; i++)
			buf[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		return buf;
	}
	
	
	/**
	 * The wake-up time is absolute: the current time plus the delay, registered for this MIDlet's
	 * class; exceptions reach salir.
	 */
	private void regAlarm(long timeAhead) throws Exception{
		PushRegistry.registerAlarm(miMidlet.getClass().getName(), new Date().getTime() + timeAhead);
	}
	
	/**
	 * Right soft-key area (24x16 at 109,160); each button helper clips to its area and offsets the
	 * sprite sheet so only the wanted cell shows.
	 */
	private void dibujarBotonAceptar(Graphics graphics){
		graphics.setClip(109, 160, 24, 16);
		graphics.drawImage(imagenBotones, 65, 82, Graphics.TOP | Graphics.LEFT);
	}

	private void dibujarBotonCancelar(Graphics graphics){
		graphics.setClip(109, 160, 24, 16);
		graphics.drawImage(imagenBotones, 43, 82, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The back and forward icons come from the normal font's sheet, not from imagenBotones.
	 */
	private static void dibujarBotonBack(Graphics grafico){
		grafico.setClip(3, 153, 17, 17);
		grafico.drawImage(fuenteNormal.sheet, -151, 91, Graphics.TOP | Graphics.LEFT);
	}
	
	private static void dibujarBotonAvanzar(Graphics grafico){
		grafico.setClip(112, 156, 17, 17);
		grafico.drawImage(fuenteNormal.sheet, -40, 71, Graphics.TOP | Graphics.LEFT);
	}	
	
	/**
	 * Panel-opening animation: each call widens the clip by 8 pixels on every side and increments
	 * indiceCuadro, and the call whose clip covers 132x176 returns true without growing further.
	 * From a 17-pixel-high start the height alone needs step 10 (17+160=177).
	 */
	private boolean dibujarContenedor(Graphics grafico, int X, int Y){
		int corrimiento = 8 * indiceCuadro;
		grafico.setClip(X - corrimiento, Y - corrimiento,
	    	              imagenCuadro.getWidth() + corrimiento * 2,
	    	              17 + corrimiento * 2);
		dibujarCentrado(grafico, imagenCuadro);
		if (grafico.getClipWidth() >= 132 && grafico.getClipHeight()>=176){
			return true;
		}
		indiceCuadro++;
		return false;
	}

	/**
	 * Left soft-key idle image; dibujarBotonSalir draws the pressed version in almost the same
	 * area.
	 */
	private void dibujarBotonIzquierdoPadding(Graphics grafico){
		grafico.setClip(0, 160, 23, 16);
		grafico.drawImage(imagenBotones, -45, 99, Graphics.TOP | Graphics.LEFT);
	}

	private void dibujarBotonSalir(Graphics grafico){
		grafico.setClip(0, 160, 25, 16);
		grafico.drawImage(imagenBotones, -67, 99, Graphics.TOP | Graphics.LEFT);
	}

}
