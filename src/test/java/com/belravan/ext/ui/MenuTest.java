/*
 * Tests Menu against a Display that records its current line and its drawing calls: moving and
 * selecting through a tree of menus, what a menu shows after its items or title change, listener
 * order and removal, which audio clips play, where icons go for each alignment, and bookmarkable
 * items. Each test builds its own menus on one Display. Clips are read back from captured standard
 * output, where each appears on a line starting with "audio: ".
 */
package com.belravan.ext.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.belravan.StandardOutput;
import com.belravan.buttons.Bookmarkable;
import com.belravan.display.BrowseList;
import com.belravan.display.Display;
import com.belravan.display.Displayable;
import com.belravan.display.Image;
import com.belravan.display.Transition;
import com.belravan.event.MenuEvent;
import com.belravan.ext.types.Alignment;
import com.belravan.ui.MediaPlayer;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class MenuTest {

    static final MenuEvent UP = new MenuEvent(85);
    static final MenuEvent DOWN = new MenuEvent(68);
    static final MenuEvent SELECT = new MenuEvent(82);
    static final MenuEvent BACK = new MenuEvent(76);

    private final Display display = new Display();
    private final StringBuffer log = new StringBuffer();

    @After
    public void tearDown() {
        // The locale property and the default back clip are process-wide, the second being set
        // through a static method, so a test that sets either would change the layout or sounds of
        // every later test unless they are cleared here.
        System.clearProperty("pen.locale");
        Menu.setDefaultBackAPM(null);
    }

    /** A listener that writes what it is told to log, under its name. */
    private Menu.MenuListener listener(final String name) {
        return new Menu.MenuListener() {
            public void itemChanged(Menu m, int oldIndex, int newIndex, boolean activated) {
                log.append(name).append(" changed ").append(oldIndex).append('>').append(newIndex)
                   .append(activated ? " activated; " : "; ");
            }

            public void itemSelected(Menu m, int index) {
                log.append(name).append(" selected ").append(index).append("; ");
            }

            public void menuShown(Menu m) {
                log.append(name).append(" shown; ");
            }
        };
    }

    @Test
    public void eventsMoveTheFocusSelectAndGoBackThroughTheTree() {
        Menu root = new Menu("Quotes");
        Menu sub = new Menu();
        sub.add("Sub one");
        root.add("Refresh", new Menu.MenuAction() {
            public void execute(Menu m, int index) {
                log.append("refresh ").append(index);
            }
        });
        root.add("More", sub);
        root.show(display, Transition.DEFAULT);
        assertEquals("Quotes", display.getLine());

        // The title is no item: the first DOWN lands on item 0, and handleMenuEvent returns the
        // menu that is current afterwards, here still root.
        assertSame(root, root.handleMenuEvent(DOWN, display, null));
        assertEquals("Refresh", display.getLine());
        // Selecting an item added with a MenuAction runs it with that item's index and keeps the
        // same menu current.
        assertSame(root, root.handleMenuEvent(SELECT, display, null));
        assertEquals("refresh 0", log.toString());
        root.handleMenuEvent(DOWN, display, null);
        // Selecting an item that holds a submenu returns the submenu, shown on its first item.
        assertSame(sub, root.handleMenuEvent(SELECT, display, null));
        assertEquals("Sub one", display.getLine());
        // BACK from the submenu returns the parent, shown on the item that opened it; BACK at the
        // root returns the root itself.
        assertSame(root, sub.handleMenuEvent(BACK, display, null));
        assertEquals("More", display.getLine());
        assertSame(root, root.handleMenuEvent(BACK, display, null));
    }

    @Test
    public void aMenuShownAgainListsNeitherRemovedItemsNorTheOldTitle() {
        Menu menu = new Menu("Quotes");
        menu.add("AAPL");
        menu.add("MSFT");
        // Focus on MSFT, item 1, before the first show.
        menu.setFocusIndex(1);
        menu.show(display, Transition.DEFAULT);
        // After removing item 0, MSFT is the only item, at index 0; the second show must list the
        // current items, so a DOWN from it stays on MSFT.
        menu.remove(0);
        menu.show(display, Transition.DEFAULT);
        assertEquals("MSFT", display.getLine());
        menu.handleMenuEvent(DOWN, display, null);
        assertEquals("MSFT", display.getLine());

        // A new title must appear on the next show: UP from item 0 reaches the title line, now
        // Stocks.
        menu.setTitle("Stocks");
        menu.show(display, Transition.DEFAULT);
        menu.handleMenuEvent(UP, display, null);
        assertEquals("Stocks", display.getLine());

        Menu rebuilt = new Menu("R");
        rebuilt.add("r0");
        rebuilt.add("r1");
        rebuilt.show(display, Transition.DEFAULT);
        rebuilt.handleMenuEvent(DOWN, display, null);
        rebuilt.handleMenuEvent(DOWN, display, null);
        // Show calls itemChanged, and this listener changes the title from inside it; the focus,
        // moved by two DOWNs from the title to r1, must stay on r1 through that.
        rebuilt.addMenuListener(new Menu.MenuListener() {
            public void itemChanged(Menu m, int oldIndex, int newIndex, boolean activated) {
                m.setTitle("R2");
            }
            public void itemSelected(Menu m, int index) { }
            public void menuShown(Menu m) { }
        });
        rebuilt.show(display, Transition.DEFAULT);
        assertEquals("r1", display.getLine());
    }

    @Test
    public void listenersAreToldOfFocusSelectionAndShowInOrder() {
        Menu menu = new Menu();
        menu.add("AAPL");
        menu.add("MSFT");
        menu.addMenuListener(listener("a"));
        menu.addMenuListener(listener("b"));
        // Show tells each listener the focus changed 0>0 with activated set, then tells each that
        // the menu was shown; every event reaches listeners in the order they were added.
        menu.show(display, Transition.DEFAULT);
        menu.handleMenuEvent(DOWN, display, null);
        menu.handleMenuEvent(SELECT, display, null);
        // A menu without a title starts on item 0, so DOWN moves 0>1 and SELECT selects 1; events
        // after show carry no activated flag.
        assertEquals("a changed 0>0 activated; b changed 0>0 activated; a shown; b shown; "
                     + "a changed 0>1; b changed 0>1; a selected 1; b selected 1; ", log.toString());
    }

    @Test
    public void aListenerRemovedFromTheChainIsNoLongerToldAndTheOthersStay() {
        Menu menu = new Menu();
        menu.add("AAPL");
        Menu.MenuListener b = listener("b");
        Menu.MenuListener c = listener("c");
        menu.addMenuListener(listener("a"));
        menu.addMenuListener(b);
        menu.addMenuListener(c);
        menu.addMenuListener(listener("d"));
        // b is removed from the middle of four, so c and d after it must still be told.
        menu.removeMenuListener(b);
        // A listener that was never added is ignored without an exception.
        menu.removeMenuListener(listener("x"));
        menu.handleMenuEvent(SELECT, display, null);
        assertEquals("a selected 0; c selected 0; d selected 0; ", log.toString());
        log.setLength(0);
        // c is now the middle one of three.
        menu.removeMenuListener(c);
        menu.handleMenuEvent(SELECT, display, null);
        assertEquals("a selected 0; d selected 0; ", log.toString());
    }

    /** The clips that out holds, in order. */
    private static String clips(String out) {
        StringBuffer clips = new StringBuffer();
        String[] lines = out.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("audio: ")) {
                // "audio: " is 7 characters long, hence substring(7).
                clips.append(lines[i].substring(7).trim()).append("; ");
            }
        }
        return clips.toString();
    }

    @Test
    public void selectForwardAndBackClipsPlayByItemMenuGlobalAndFlags() {
        MediaPlayer player = MediaPlayer.newInstance(null);
        Menu root = new Menu();
        Menu sub = new Menu();
        sub.add("Sub one");
        root.add("Refresh");
        root.add("Quote");
        root.add("More", sub);
        // Item 0 gets its own select clip; the menu's select clip covers the other items.
        root.setSelectAPM(0, "item.wav");
        root.setSelectAPM("menu.wav");
        root.setForwardAPM("forward.wav");
        root.setAudio(1, "/click.wav");
        Menu.setDefaultBackAPM("back.wav");
        root.show(display, Transition.DEFAULT);

        StandardOutput out = new StandardOutput();
        try {
            // doSelect(0) plays item.wav, and doSelect(1) falls back to the menu's menu.wav.
            root.doSelect(0, display, player);
            root.doSelect(1, display, player);
            // Turning the menu's select clip off silences item 1, but item 0 still plays its own
            // item.wav.
            root.setPlaySelectAPM(false);
            root.doSelect(1, display, player);
            root.doSelect(0, display, player);
            // Entering the submenu plays the forward clip, and BACK from it plays the default back
            // clip set for all menus.
            root.doSelect(2, display, player);
            sub.handleMenuEvent(BACK, display, player);
            // With back clips off on sub, the second BACK is silent while entering it still plays
            // forward.wav.
            sub.setPlayBackAPM(false);
            root.doSelect(2, display, player);
            sub.handleMenuEvent(BACK, display, player);
            // This DOWN plays the clip given to item 1 by setAudio, which is printed as an
            // audio/x-wav stream rather than by name.
            root.handleMenuEvent(DOWN, display, player);
        } finally {
            // The assertion sits in finally and calls close, so standard output is restored even
            // when a call above throws.
            assertEquals("item.wav; menu.wav; item.wav; forward.wav; back.wav; forward.wav; audio/x-wav stream; ",
                         clips(out.close()));
        }
    }

    /** What the display drew for the menu's item at index. */
    private String drawn(Menu menu, int index) {
        menu.setFocusIndex(index);
        menu.show(display, Transition.DEFAULT);
        Vector drawn = display.getDrawn();
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < drawn.size(); i++) {
            s.append(drawn.elementAt(i)).append("; ");
        }
        return s.toString();
    }

    private Menu iconMenu() {
        Menu menu = new Menu();
        Alignment[] alignments = { Alignment.LEFT, Alignment.RIGHT, Alignment.LEADING, Alignment.TRAILING };
        for (int i = 0; i < alignments.length; i++) {
            // Image(10) draws as "image 10"; each alignment is set on the item just added, by its
            // index.
            menu.add("Bid", new Image(10), null, null, null);
            menu.setIconAlignment(i, alignments[i]);
        }
        // With spacing 2, a left icon 10 wide puts the text at x 12, that is 0 + 10 + 2.
        menu.setIconSpacing(2);
        menu.add("Day's Range 172.95 - 175.10", new Image(10), null, null, null);
        menu.setIconAlignment(4, Alignment.LEFT);
        return menu;
    }

    @Test
    public void iconsGoLeftRightLeadingOrTrailingAndLongLabelsScroll() {
        Menu menu = iconMenu();
        String left = "image 10 at 0,0; text Bid at 12,0; ";
        // A right icon 10 wide is drawn at 86, so it ends at 96; the 2-pixel gap before it, at 84,
        // is cleared to the line's height of 18.
        String right = "text Bid at 0,0; clear 84,0 2x18; image 10 at 86,0; ";
        assertEquals(left, drawn(menu, 0));
        assertEquals(right, drawn(menu, 1));
        // In the default layout LEADING draws as LEFT and TRAILING as RIGHT.
        assertEquals(left, drawn(menu, 2));
        assertEquals(right, drawn(menu, 3));
        assertEquals("image 10 at 0,0; text Day's Range 172.95 - 175.10 at 12,0; ", drawn(menu, 4));
        // getLine gives the whole label, whatever part of it is drawn.
        assertEquals("Day's Range 172.95 - 175.10", display.getLine());
    }

    @Test
    public void aRightJustifiedLayoutSwapsLeadingAndTrailing() {
        // This locale makes the layout right-justified; tearDown clears it again.
        System.setProperty("pen.locale", "ar_SA");
        Menu menu = iconMenu();
        // Here LEADING puts the icon at the right edge, x 86, with the text just before the gap,
        // and TRAILING puts it at the left, x 0: the reverse of the default.
        assertEquals("image 10 at 86,0; text Bid at 66,0; clear 84,0 2x18; ", drawn(menu, 2));
        assertEquals("text Bid at 78,0; clear 96,0 2x18; image 10 at 0,0; ", drawn(menu, 3));
        menu.setIconAlignment(4, Alignment.LEADING);
        // Changing item 4 from LEFT to LEADING moves its icon to the right edge in this layout.
        assertEquals("image 10 at 86,0; text Day's Range 172.95 - 175.10 at 0,0; ", drawn(menu, 4));
    }

    @Test
    public void setBookmarkableAttachesAndDetachesTheDelegate() {
        final Vector lists = new Vector();
        Menu menu = new Menu() {
            // Records a copy of the items of every list built, so the test can look at what each
            // build contained.
            protected MenuBrowseList createBrowseList(Vector items, BrowseList.Title title) {
                lists.addElement(items.clone());
                return super.createBrowseList(items, title);
            }
        };
        menu.add("AAPL");
        menu.add("MSFT");
        // Applies to item 1, MSFT, the last item added.
        menu.setLastItemBookmarkable(new Bookmarkable() {
            public int getBookmarkAreaId() { return 5; }
            public int getBookmarkZOrder() { return 3; }
            public String getBookmarkDisplayName() { return "MSFT"; }
            public Displayable getBookmarkDisplayable() { return null; }
        });
        menu.getBrowseList();
        // Item 1 of the built list is a Bookmarkable that answers with the values given above.
        Bookmarkable b = (Bookmarkable) ((Vector) lists.lastElement()).elementAt(1);
        assertEquals(5, b.getBookmarkAreaId());
        assertEquals(3, b.getBookmarkZOrder());
        assertEquals("MSFT", b.getBookmarkDisplayName());

        // Passing null detaches it: the rebuilt item 1 is a plain BrowseList.Item with the same
        // text.
        menu.setBookmarkable(1, null);
        menu.getBrowseList();
        Object item = ((Vector) lists.lastElement()).elementAt(1);
        assertFalse(item instanceof Bookmarkable);
        assertEquals("MSFT", ((BrowseList.Item) item).getText());
        // Exactly two lists were built in all.
        assertEquals(2, lists.size());
    }
}
