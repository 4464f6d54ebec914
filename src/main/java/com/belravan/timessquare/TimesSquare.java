package com.belravan.timessquare;

import com.belravan.afp.PageInstance;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.Transition;
import com.belravan.event.HWRListener;
import com.belravan.event.MenuEvent;
import com.belravan.event.MenuEventListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.StrokeListener;
import com.belravan.ext.ui.Menu;
import com.belravan.ext.util.AsyncWorker;
import com.belravan.ext.util.Log;
import com.belravan.geom.Point;
import com.belravan.geom.Rectangle;
import com.belravan.i18n.Locale;
import com.belravan.i18n.ResourceBundle;
import com.belravan.icr.ICRContext;
import com.belravan.icr.Resource;
import com.belravan.icr.WritingStyle;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.PenletStateChangeException;
import com.belravan.penlet.Region;
import com.belravan.penlet.RegionCollection;
import com.belravan.storage.StrokeStorage;
import com.belravan.ui.MediaPlayer;
import com.belravan.ui.ScrollLabel;

/**
 * Looks up stock quotes.
 * Finds data by calling a URL provided by Yahoo Finance.
 * The lookup runs in the background; if it fails, cached data is shown instead.
 */
public class TimesSquare extends Penlet implements HWRListener, StrokeListener, PenTipListener, MenuEventListener {
	public final static String CLASSNAME = "TimesSquare";
	
	/**
	 * Menu event that is not consumed by the penlet.
	 */
	private static final int MENU_EVENT_BACK = 76;
	
	/**
	 * Menu event that shows the root menu with a right-to-left transition.
	 */
	private static final int MENU_EVENT_SELECT = 82;
	
	private MediaPlayer mediaPlayer;
	
	private ICRContext hwrEngine = null; 
	private boolean textInputMode = false;	
	
	private ScrollLabel labelUI = new ScrollLabel();

	private Locale locale = null;	

	private boolean menuShowing = false;
	
	/**
	 * Cached, current menu.
	 */
	private Menu currentMenu = null;
	
	/**
	 * Root menu.
	 */
	private Menu rootMenu = null;

	private ResourceBundle bundle;
	
	// Label texts
	private SymbolTable codeTable;
	private String text;
	private String OPEN;
	private String DAY_RANGE;
	private String BID;
	private String ASK;
	private String VOLUME;
	private String MARKET_CAP;
	private String OFFLINE;
	private String WRITE_A_STOCK;

	/**
	 * Currently selected stock symbol.
	 */
	private String currentCode = null;
	
	/**
	 * Local cache of stock data by symbol.
	 */
	private Cache cache;

	/** 
	 * Inits the penlet.
	 */
	public void initApp() throws PenletStateChangeException {
		Log.setLogger(logger);
		bundle = context.getResourceBundle();
		loadResource();
		initICR();
		mediaPlayer = MediaPlayer.newInstance(null);
		codeTable = new SymbolTable("/indexes");
		cache = new Cache(this);
	}
	
	/**
	 * When activated with reason 1, opens the text input so the user can
	 * look up a stock by writing on the paper.
	 */
	public void activateApp(int reason, Object args[]) {
		if (1 == reason) {
			 openTextInput();
		}
		context.addPenTipListener(this);
	}
	
	/**
	 * When the user leaves the penlet, close text input.
	 */
	public void deactivateApp(int reason) {
		closeTextInput();
		context.removePenTipListener(this);
	}
	
	public void destroyApp()
	throws PenletStateChangeException {
	}
	
	/**
	 * Inits handwriting recognition.
	 */
	void initICR() {
		// Use the system locale if the recognizer supports it, otherwise fall back to US English
		if (ICRContext.isLocaleSupported(SystemConfig.getInstance().getLocale())) {
			locale = SystemConfig.getInstance().getLocale();
		} else {
			locale = Locale.EN_US;
		}
	}

	/**
	 * Loads UI strings in appropriate localization.
	 */
	void loadResource() {
		OPEN = bundle.getTextResource("open").getText();
		DAY_RANGE = bundle.getTextResource("day.range").getText();
		BID = bundle.getTextResource("bid").getText();
		ASK = bundle.getTextResource("ask").getText();
		VOLUME = bundle.getTextResource("volume").getText();
		MARKET_CAP = bundle.getTextResource("market.cap").getText();
		OFFLINE = bundle.getTextResource("offline").getText();
		WRITE_A_STOCK = bundle.getTextResource("write.a.stock.symbol").getText();
	}
	
    /**
     * Handles menu events.
     * 
     * The root menu is instantiated in showResult, when data is retrieved.
     * If no menu is showing, the root menu is shown; otherwise the event
     * is passed to the current menu.
     */
    public boolean handleMenuEvent(MenuEvent event) {
        int id = event.getId();
        
        // Returning false leaves this event unconsumed, so the system handles it instead of the
        // penlet.
        if (MENU_EVENT_BACK == id) {
        	return false;
        }
        
        // Any event that comes while no menu is showing only brings up the root menu; it is not
        // passed on. Before any quote has been shown there is no root menu, so the system handles
        // the event.
        if (!menuShowing) {
        	if (rootMenu == null) {
        		return false;
        	}
        	Transition transition;
        	if (MENU_EVENT_SELECT == id) {
        		transition = Transition.RIGHT_TO_LEFT;
        	} else {
        		transition = Transition.DEFAULT;
        	}
			showMenu(rootMenu, transition);
        } else {
			// Let the current menu handle the event and remember the menu it leads to
	        currentMenu = currentMenu.handleMenuEvent(event, context.getDisplay(), mediaPlayer);
        }
        // Every event that reaches this point counts as handled, whichever branch ran.
        return true;
    }
	  
	/**
	 * Searches data for the given stock code.
	 * If data can be retrieved from Yahoo Finance, it is registered in cache.
	 * If not, tries to find it in cache.
	 * @param code Quote, i.e. stock symbol.
	 * @param register If true, registers the written area as a region for the code.
	 */
	void doSearch(final String code, final boolean register) {
		displayBlinkingText(code.toUpperCase());
		AsyncWorker worker = new AsyncWorker(context) {
			@Override
			protected Object doInBackground() throws Exception {
				HttpClient client = new HttpClient();
			    String result = null;
			    String url = "http://finance.yahoo.com/d/quotes.csv?s=" + code.toUpperCase() 
			    	+ "&f=nxl1c1p2d1t1ombavj1";
			    try {
				    // A network exception and a call that gives no data (a non-200 answer) both fall
				    // back to cached data; with none, or with data that is not a quote, the offline
				    // text is shown.
				    try {
				        result = client.get(url);
				    } catch (Exception e) {
				    	result = null;
				    }
				    boolean fromCache = (result == null);
				    if (fromCache) {
				    	result = cache.getData(code);
				    }
			        if (result != null && showResult(result)) {
			        	// currentCode changes only when some data is shown, so penDown searches
			        	// again for a code that failed to load.
			        	currentCode = code;
			        	// Only a fresh quote is saved, so an answer that is none keeps the cached one.
			        	if (!fromCache) {
			        		cache.saveData(code, result);
			        	}
			        } else {
			        	displayText(code.toUpperCase() + " - " + OFFLINE);
			        }
			        // The written area is registered even when the lookup found no data, as long
			        // as the symbol is in codeTable.
			        int index = codeTable.getIndexByCode(code);
			        if (index > -1 && register) {
			        	registerCode(index);
			        }
			    } finally {
			    	if (hwrEngine != null) {
			    		hwrEngine.clearStrokes();
			    	}
					closeTextInput();
			    }
				return null;
			}
		};
		worker.execute();
	}
	
	void doSearch(String code) {
		doSearch(code, false);
	}

	/**
	 * Displays the result as a menu of data items, or returns false when it holds no quote.
	 */
    boolean showResult(String result) {
		CSVReader reader = new CSVReader(result);
		try {
			// The quote is read from the first CSV record only. Fields 0 to 12 follow the order of
			// the f= parameter in the URL, so changing that parameter means changing these indices
			// too.
			String[] record = reader.readRecord();
			// An empty answer or an error line leaves the root menu as it was.
			if (record == null || record.length < 13) {
				throw new CSVException("Not a quote: " + result);
			}
			rootMenu = new Menu();
			rootMenu.add(new StringBuffer().append(record[0])
					.append(" (").append(record[1]).append(")")
					.toString());
			rootMenu.add(new StringBuffer().append(record[2])
					.append(" ").append(record[3])
					.append(" (").append(record[4]).append(")")
					.append(" ").append(record[5])
					.append(" ").append(record[6])
					.append(" ET")
					.toString());
			
			rootMenu.add(new StringBuffer().append(OPEN).append(" ").append(record[7]).toString());
			rootMenu.add(new StringBuffer().append(DAY_RANGE).append(" ").append(record[8]).toString());
			rootMenu.add(new StringBuffer().append(BID).append(" ").append(record[9]).toString());
			rootMenu.add(new StringBuffer().append(ASK).append(" ").append(record[10]).toString());
			rootMenu.add(new StringBuffer().append(VOLUME).append(" ").append(record[11]).toString());
			rootMenu.add(new StringBuffer().append(MARKET_CAP).append(" ").append(record[12]).toString());
			// Focus goes to the second item, the price line, not the name line.
			rootMenu.setFocusIndex(1);
			showMenu(rootMenu, Transition.DEFAULT);
			return true;
		} catch (CSVException e) {
			e.printStackTrace();
			return false;
		}
    }

	/**
	 * User wrote a new stock index on the paper.
	 * Recognized the code, and registered the written area.
	 * 
	 * @param areaID Index of the code in codeTable.
	 */
	void registerCode(int areaID) {
		// This runs after recognition has ended but before closeTextInput, because the bounding
		// box comes from the live engine.
		Rectangle box = hwrEngine.getTextBoundingBox();
		if (box != null) {
			box = heightGrow(box, GROW_HEIGHT);
			RegionCollection rc = context.getCurrentRegionCollection();
			// A region that overlaps an existing region is not added, so a tap never resolves to
			// two codes at once.
			boolean overlap = rc.isOverlappingExistingRegion(box);
			if (!overlap) {
				addDynamicRegion(rc, box, areaID);
			} else {
				System.out.println("Not register overlapping region.");
			}
		}
	}
	
	public static final int GROW_HEIGHT = 20;
	/**
	* Increases height of a rectangle while keeping its center the same.
    */
	static Rectangle heightGrow(Rectangle rect, int growSize) {
		// The y origin moves up by growSize and the height grows by twice growSize. For example,
		// with GROW_HEIGHT 20, (x, 100, w, 30) becomes (x, 80, w, 70), and the center stays at
		// 115.
		return new Rectangle(rect.getX(), rect.getY() - growSize, rect.getWidth(), rect.getHeight() + 2*growSize);
	}
	
	void addDynamicRegion(RegionCollection rc, Rectangle box, int areaId) {
		rc.addRegion(box, new Region(areaId, true));
	}

	/**
	 * Z-order parameters.
	 */
	static final int Z_ORDER_SHIFT = 8;
	/**
	 * With a shift of 8, this is 256.
	 */
	static final int Z_ORDER_MAX_VALUE = 1 << Z_ORDER_SHIFT;
	
	/**
	 * Shows the given menu, remembers it as the current menu
	 * and flags that a menu is showing.
	 */
	void showMenu(Menu menu, Transition transition) {
		menu.show(context.getDisplay(), transition);
		currentMenu = menu;
		menuShowing = true;
	}
	
	/**
	 * Opens text input window, so the user can write a stock symbol.
	 */
	void openTextInput() {
		// Any engine left open is disposed before a new one is created, so only one engine ever
		// holds strokes.
		if (hwrEngine != null) {
		        hwrEngine.dispose();
		        hwrEngine = null;
		}
		// Input ends after a pause of 2000 ms in writing.
		hwrEngine = context.getICRContext(2000, this, locale, WritingStyle.DEFAULT);
		Resource[] resourceSet = {
				// Use default alphabet for the current locale.
				hwrEngine.getDefaultAlphabetKnowledgeResource(),
				hwrEngine.createAppResource("/icr/LEX_codes.res")
		};
		hwrEngine.addResourceSet(resourceSet);

		displayText(WRITE_A_STOCK);
		context.getDisplay().setCurrent(labelUI);
        textInputMode = true;
        // The stroke listener is added last, after the engine exists, so strokeCreated never meets
        // a null engine while textInputMode is true.
        context.addStrokeListener(this);
	}

	/**
	 * Closes text input and releases the recognition engine. The lookup's worker thread calls it
	 * too, so it holds the lock that strokeCreated takes.
	 */
	synchronized void closeTextInput() {
		context.removeStrokeListener(this);
		if (hwrEngine != null) {
		        hwrEngine.dispose();
		        hwrEngine = null;
		}
		textInputMode = false;
		text = null;
	}

	/**
	 * Receives pen strokes and adds each one to the ICR engine if in text input mode.
	 * 
	 * @see StrokeListener
	 */
	public synchronized void strokeCreated(long capTime, Region auxRegion, PageInstance auxPageInst) {
		if (textInputMode) {
			// Strokes outside text input mode are ignored.
			hwrEngine.addStroke(auxPageInst, capTime);
		}
	}
	
	/**
	 * The penlet receives stroke events in text input mode.
	 */
	public boolean canProcessOpenPaperEvents() {
		return textInputMode;
	}

	/**
	 * Displays the given text, switching to the label with a right-to-left transition if needed.
	 */
	void displayText(String text) {
		menuShowing = false;
		labelUI.draw(text, true);
		// The transition is set only when switching to the label from another screen; redrawing a
		// label that is already showing stays in place.
		if (context.getDisplay().getCurrent() != labelUI) {
			context.getDisplay().setTransition(Transition.RIGHT_TO_LEFT);
			context.getDisplay().setCurrent(labelUI);
		}
	}

	/**
	 * Displays the given text in a blinking label.
	 * @param text Text to display.
	 */
	void displayBlinkingText(String text) {
		menuShowing = false;
		BlinkingLabel label = new BlinkingLabel();
		label.setCode(text);
		context.getDisplay().setCurrent(label);
	}
	

	// PenTipListener interface.
	public void penUp(long auxTimeStamp, Region auxRegion, PageInstance auxPageInstance) {
	}

	/**
	 * If user touches a region of a new stock code, searches it.
	 * If the code is the current one, checks if it's the top area or bottom area:
	 * top area sends menu up event, bottom area sends menu down event.
	 */
	public void penDown(long auxTimeStamp, Region auxRegion, PageInstance auxPageInst) {
		// If already in text input mode, then the input should go there instead.
		if (!textInputMode && auxRegion.getAreaId() != 0) {
			Point coord = (new StrokeStorage(auxPageInst)).getLastCoord();
			RegionCollection rc = context.getRegionCollection(auxPageInst);
			final int y = coord.getY();
			Rectangle r = rc.getBoundingBox(auxRegion);
			final int areaID = auxRegion.getAreaId();
			String code = codeTable.getCodeByIndex(areaID);
			if (code != null) {
				if (!code.equals(this.currentCode)) {
					doSearch(code);
				} else {
					// User touched on currently displayed stock code, 
					// determine whether to go up or down based on y-coord.
					if (r.getY() + r.getHeight()/2 > y) {
						handleMenuEvent(MenuEvent.Up);
					} else {
						handleMenuEvent(MenuEvent.Down);
					}
				}
			}
		}
	}
	
	public void singleTap(long auxTimeStamp, int auxX, int auxY) {
	}
	
	/**
	 * In text input mode, a double-tap ends input and searches the recognized text. 
	 */
	public void doubleTap(long auxTimeStamp, int auxX, int auxY) {
		// text holds the last result from hwrResult in this input session; closing input clears it.
		if (textInputMode && text != null) {
			hwrEnd(text);
		}
	}
	
	//
	// HWRListener interface.
	//

	public void hwrResult(long auxTimeStamp, String result) {
		displayText(result);
		text = result;
	}
	
	public void hwrError(long auxTimeStamp, String result) {
	}
	
	public void hwrUserPause(long auxTimeStamp, String result) {
		// A pause in writing ends input the same way a double-tap does.
		hwrEnd(result);
	}
	
	public void hwrCrossingOut(long auxTimeStamp, String result) {
	}

	/**
	 * Processes the recognized text by searching it and registering the written area.
	 * @param text Recognized text.
	 */
	void hwrEnd(String text) {
		// Handwritten symbols always register their area, so the same spot on paper can later be
		// tapped to look the symbol up again.
		doSearch(text, true);
	}
}
