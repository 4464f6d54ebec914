package com.belravan.ext.ui;

import com.belravan.buttons.Bookmarkable;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.AttributedText;
import com.belravan.display.BrowseList;
import com.belravan.display.Display;
import com.belravan.display.Displayable;
import com.belravan.display.Graphics;
import com.belravan.display.Image;
import com.belravan.display.Transition;
import com.belravan.event.MenuEvent;
import com.belravan.ext.types.Alignment;
import com.belravan.ui.MediaPlayer;
import com.belravan.ui.ScrollLabel;

import java.io.InputStream;
import java.util.Vector;

/**
 * This class is designed to make it easier to set up simple menu schemes
 * by using the {@link BrowseList} screen.  Menu items have a text label
 * and can optionally have an icon and an audio clip.  An action can be
 * set that will be executed when the menu item is selected, and a menu
 * item can link to a submenu.  Menu items can also set whether they are
 * or are not selectable.
 *
 * <P>Once Menu instances have been set up, they can be brought to the
 * display by calling the show method.  This displays the menu's title
 * and the items in its menu.</P>
 *
 * <P>When using Menus, the application only needs to route menu events
 * to Menu.handleMenuEvent(), which handles focus changes, selection and
 * the forward and back navigation between menus.</P>
 *
 */
public class Menu {
  /**
   * To be notified when selection changes happen, or particular menus get
   * displayed, applications can attach a <CODE>MenuListener</CODE> to a
   * menu.  When events happen on that menu, the registered listeners
   * will be notified about the event.
   *
   * @see Menu#addMenuListener
   * @see Menu#removeMenuListener
   */
  public static interface MenuListener {
    /**
     * This method will be called when the focus item of a menu changes,
     * and when a menu is about to be shown.
     *
     * @param m  the menu.
     * @param oldIndex the previously focused index in the menu.
     * @param newIndex the new focus index in the menu.
     * @param activated true when the menu is being shown.
     */
    public void itemChanged(Menu m, int oldIndex, int newIndex, boolean activated);

    /**
     * This method will be called when a menu item gets selected.
     *
     * @param m the menu.
     * @param index index of the newly selected menu item.
     */
    public void itemSelected(Menu m, int index);

    /**
     * This method will be called after a menu has been shown.
     *
     * @param m the menu shown.
     */
    public void menuShown(Menu m);
  }

  /**
   * If a menu item should perform a specific action when selected, then
   * set that action with this interface.
   */
  public interface MenuAction {
    /**
     * Execute a running action that is attached to a menu item.
     *
     * @param m       the menu the action lives on.
     * @param index   index in the menu that was just selected.
     */
    public void execute(Menu m, int index);
  }

  /**
   * Indent icons in the left-to-right reading order.  (Or to the reverse,
   * for right-to-left reading order devices).
   *
   * @see Menu.setIconAlignment
   * @see Menu.setDefaultIconAlignment
   */
  static final Alignment DEFAULT_ICON_ALIGNMENT = Alignment.LEADING;

  /**
   * Default to one pixel of spacing between menu item icons and their text
   * labels.
   *
   * @see Menu.setIconSpacing
   * @see Menu.setDefaultIconSpacing
   */
  static final int DEFAULT_ICON_SPACING = 1;

  // This wraps a Menu, to create a BrowseList instance used for display
  // the menu.
  protected static class MenuBrowseList extends BrowseList
  {
    private final Menu menu;

    protected MenuBrowseList(Menu menu, Vector model, Title title) {
        super(model, title);
        this.menu = menu;
    }

    /**
     * Keeps the menu's focus copy in step whenever the list moves focus. The old index is read
     * from the menu before it is updated. Listeners are told unless show is applying a focus it
     * has already announced.
     */
    public void setFocusItem(int index) {
        int oldIndex = menu.focusIndex;
        super.setFocusItem(index);
        menu.focusIndex = index;
        menu.focusIndexChanged = true;
        if (!menu.dontNotifyItemChanged) {
            menu.fireItemChanged(oldIndex, index, false);
        }
    }

    // Edges of the drawable area inside the list's insets.
    int getLeftX(Graphics g) { return g.getClipX() + super.insets.left; }
    /**
     * Right and bottom edges are inclusive last pixels, hence the trailing -1. Callers add 1 back
     * when they need an exclusive edge.
     */
    int getRightX(Graphics g) { return g.getClipX() + g.getClipWidth() - super.insets.right - 1; }
    int getTopY(Graphics g) { return g.getClipY() + super.insets.top; }
    int getBottomY(Graphics g) { return g.getClipY() + g.getClipHeight() - super.insets.bottom - 1; }

    /**
     * Lays out one item, placing the icon before or after the text by its resolved alignment and
     * the device's reading direction. The item's index must match its position in the menu,
     * because it is used to look up alignment and spacing.
     */
    protected void drawItem(Graphics g, Item item, Image icon, Object text, int x, int y) {
        // First, setup parameters about where the icon should be.
        int index = ((MenuItem) item).getIndex();
        Alignment iconAlignment = menu.getIconAlignmentFor(index);
        boolean isLeftJustified = SystemConfig.getInstance().isLayoutLeftJustified();
        boolean iconLeft;
        boolean iconRight;
        if (icon != null) {
            // LEFT and RIGHT are absolute, while LEADING and TRAILING flip with the layout
            // direction. An alignment that passes neither test leaves the icon undrawn, though
            // spacing is still taken from the item.
            iconLeft =
              ((Alignment.LEFT == iconAlignment) ||
               (isLeftJustified && (Alignment.LEADING == iconAlignment)) ||
               (!isLeftJustified && (Alignment.TRAILING == iconAlignment)));
            iconRight =
              ((Alignment.RIGHT == iconAlignment) ||
               (isLeftJustified && (Alignment.TRAILING == iconAlignment)) ||
               (!isLeftJustified && (Alignment.LEADING == iconAlignment)));
        }
        else {
            iconLeft = false;
            iconRight = false;
        }
        int spacing = (icon != null) ? menu.getIconSpacingFor(index) : 0;

        if (isLeftJustified) {
            if (iconLeft) {
                g.drawImage(icon, x, y);
                x += (icon.getWidth() + spacing);
            }
            if (text instanceof String) {
                g.drawString((String) text, x, y, 0);
            }
            else if (text instanceof AttributedText) {
                g.drawString((AttributedText) text, x, y, 0);
            }
            if (iconRight) {
              // getRightX is the last drawable pixel, so the icon's right edge lands on it with
              // the spacing gap to its left. Example: clip x 0, width 100 and right inset 2 give
              // getRightX 97. A 10-pixel icon with spacing 1 gives x 87, so the gap is cleared at
              // 87 and the icon covers 88 through 97.
              x = getRightX(g) - icon.getWidth() + 1 - spacing;
              if (spacing > 0) {
                // Clearing the gap from y down to the bottom edge erases any label text that ran
                // into the icon's space.
                g.clearRect(x, y, spacing, getBottomY(g)-y+1);
              }
              g.drawImage(icon, x+spacing, y);
            }
        }
        else {
            // Right justified layout. The location for drawing
            // the string and icon are changed and the two are swapped.
            int leftX = x;
            // x becomes the exclusive right edge, and the label is drawn ending at x by
            // subtracting its width.
            x = getRightX(g)+1;
            if (iconRight) {
                // Draw the icon if the alignment is right
                x -= (icon.getWidth() + spacing);
                // The icon takes the last icon-width pixels, with spacing pixels between it and
                // the label's end at x.
                g.drawImage(icon, x+spacing, y);
            }
            if (text instanceof String) {
                g.drawString((String) text, (x - g.getFont().stringWidth((String)text)), y, 0);
            }
            else if (text instanceof AttributedText) {
                g.drawString((AttributedText) text, (x - ((AttributedText) text).stringWidth()), y, 0);
            }
            if (spacing > 0) {
              g.clearRect(x, y, spacing, getBottomY(g)-y+1);
            }
            // The left icon is drawn last at the original x, so it covers any label that ran past
            // the left edge.
            x = leftX;
            if (iconLeft) {
                g.drawImage(icon, x, y);
            }
        }
    }

    /**
     * Draws an item with a scrolling label. Icon positions must agree with drawItem so the item
     * does not shift when scrolling starts.
     */
    protected void scrollItem(Graphics g, ScrollLabel scroller, Item item, int x, int y) {
        // First, setup parameters about where the icon should be.
        int index = ((MenuItem) item).getIndex();
        Alignment iconAlignment = menu.getIconAlignmentFor(index);
        boolean leftJustified = SystemConfig.getInstance().isLayoutLeftJustified();
        Image icon = item.getIcon();
        boolean iconLeft;
        boolean iconRight;
        if (icon != null) {
            iconLeft =
              ((Alignment.LEFT == iconAlignment) ||
               (leftJustified && (Alignment.LEADING == iconAlignment)) ||
               (!leftJustified && (Alignment.TRAILING == iconAlignment)));
            iconRight =
              ((Alignment.RIGHT == iconAlignment) ||
               (leftJustified && (Alignment.TRAILING == iconAlignment)) ||
               (!leftJustified && (Alignment.LEADING == iconAlignment)));
        }
        else {
            iconLeft = false;
            iconRight = false;
        }
        int spacing = (icon != null) ? menu.getIconSpacingFor(index) : 0;

        if (iconLeft) {
            g.drawImage(icon, x, y);
            x += (icon.getWidth() + spacing);
        }

        // Compute the clipping region we'll use for the scrolling label
        // so it stays inside the edges of the menu.
        Object text = item.getText();
        // This is the width from the label start to the exclusive right edge, less room for a
        // right icon. Example: with getRightX 97, a 10-pixel left icon at x 1 with spacing 1 moves
        // x to 12, so textWidth is 86. The same icon on the right instead gives 97 + 1 - 1 - 11 =
        // 86 from x 1.
        int textWidth = getRightX(g) + 1 - x;
        if (iconRight) {
            textWidth -= (icon.getWidth() + spacing);
        }
        int textHeight = g.getClipHeight() - super.insets.top - super.insets.bottom;
        // The clip values are narrowed to short, so coordinates and sizes must fit in 16 bits.
        setScrollerClipRegion(scroller, (short) x, (short) getTopY(g),
                              (short) textWidth, (short) textHeight);
        if (text instanceof String) {
            scroller.draw(null, (String) text, x, y, textWidth, textHeight, true);
        }
        else if (text instanceof AttributedText) {
            scroller.draw((AttributedText) text, null, x, y, textWidth, textHeight, true);
        }
        if (iconRight) {
            // x + textWidth + spacing equals getRightX + 1 - icon width, the same spot drawItem
            // uses for a right icon.
            x += (textWidth + spacing);
            g.drawImage(icon, x, y);
        }
    }
  } // end of MenuBrowseList

  // Table storing all the information about a menu item.
  protected static class MenuItem implements BrowseList.Item {
    /**
     * Must equal the item's position in the vector, because drawItem and scrollItem use it to look
     * up alignment and spacing.
     */
    int index;
    Object text;
    Image icon;
    Alignment iconAlignment;
    /**
     * Boxed so that null means not set, falling back to the menu's or the global spacing.
     */
    Integer iconSpacing;
    boolean selectable;
    MenuAction action;
    Menu submenu;
    String selectAPM;
    String audio;
    Object metadata;

    MenuItem(int index, Object text, Image icon, Alignment iconAlignment, Integer iconSpacing, String audio,
             boolean selectable, MenuAction action, Menu submenu, String selectAPM, Object metadata)
    {
      this.index = index;
      this.text = text;
      this.icon = icon;
      this.iconAlignment = iconAlignment;
      this.iconSpacing = iconSpacing;
      this.selectable = selectable;
      this.audio = audio;
      this.action = action;
      this.submenu = submenu;
      this.selectAPM = selectAPM;
      this.metadata = metadata;
    }

    // *DON'T* perform a deep copy here!  These items are suppose to be
    // shallow (clone only the entries in the table).
    MenuItem(int index, BookmarkableMenuItem item) {
      // Fields are copied by reference, so text, icon, action, submenu and metadata objects are
      // shared with the bookmarkable item.
      this(index, item.text, item.icon, item.iconAlignment, item.iconSpacing, item.audio,
           item.selectable, item.action, item.submenu, item.selectAPM, item.metadata);
    }

    public boolean isSelectable() { return this.selectable; }

    public Object getText() { return text; }

    public Image getIcon() { return icon; }

    public InputStream getAudioStream() {
      if (audio == null) {
        return null;
      }
      // Class.getResourceAsStream resolves a path without a leading '/' relative to this class's
      // package. A missing resource yields null.
      return getClass().getResourceAsStream(audio);
    }

    public String getAudioMimeType() { return MediaPlayer.getMimeType(audio); }

    protected int getIndex() { return index; }
  } // end of MenuItem

  // Wrapper class for menu items that use bookmarks.
  private static final class BookmarkableMenuItem extends MenuItem
                                                  implements Bookmarkable
  {
    private Bookmarkable bookmarkable;

    BookmarkableMenuItem(MenuItem item, Bookmarkable bookmarkable) {
      super(item.index, item.text, item.icon, item.iconAlignment, item.iconSpacing,
            item.audio, item.selectable, item.action, item.submenu,
            item.selectAPM, item.metadata);
      // A bookmarkable item always holds a non-null delegate. Detaching goes through the MenuItem
      // copy constructor instead.
      if (bookmarkable == null) {
        throw new NullPointerException();
      }
      this.bookmarkable = bookmarkable;
    }

    public int getBookmarkAreaId() { return bookmarkable.getBookmarkAreaId(); }

    public int getBookmarkZOrder() { return bookmarkable.getBookmarkZOrder(); }

    public String getBookmarkDisplayName() { return bookmarkable.getBookmarkDisplayName(); }

    public Displayable getBookmarkDisplayable() { return bookmarkable.getBookmarkDisplayable(); }
  }

  /**
   * Construct a simple menu.  Use the add method to fill in menu
   * items.
   */
  public Menu() {
      this(null);
  }

  /**
   * Construct a simple menu.  Use the add method to fill in menu
   * items.
   *
   * @param title set the menu's title (a String or an AttributedText,
   *              or null for no title).
   */
  public Menu(Object title) {
      checkText(title);
      this.title = title;
      // Create the array table to hold the menu items.
      items = new Vector();
      // With a title, no item is focused at first (-1). An untitled menu starts on item 0.
      focusIndex = (title != null) ? -1 : 0;
  }

  /**
  * Validate the given text to be used as a title or menu label.
  * This method does not check for null, as a null title is valid but a
  * null label is not.  We only care about checking to ensure the label
  * is of type String or AttributedText.
  *
  * @param s  The text to validate.  May be null.
  * @throws IllegalArgumentException if <tt>s</tt> is not null and not an
  *                                  instance of String or AttributedText.
  */
  private static void checkText(Object s) {
      if (s != null &&
          !(s instanceof AttributedText) &&
          !(s instanceof String)) {
          throw new IllegalArgumentException("Bad text type: " + s.getClass().getName());
      }
  }

  // Used to chain a bunch of listeners on this menu together.
  private static final class ChainedMenuListener implements MenuListener {
    MenuListener ml1;
    MenuListener ml2;

    ChainedMenuListener(MenuListener ml1, MenuListener ml2) {
      this.ml1 = ml1;
      this.ml2 = ml2;
    }

    public void itemChanged(Menu m, int oldIndex, int newIndex, boolean activated) {
      // ml1 holds the older listeners, so listeners are notified in registration order.
      ml1.itemChanged(m, oldIndex, newIndex, activated);
      ml2.itemChanged(m, oldIndex, newIndex, activated);
    }

    public void itemSelected(Menu m, int index) {
      ml1.itemSelected(m, index);
      ml2.itemSelected(m, index);
    }

    public void menuShown(Menu m) {
      ml1.menuShown(m);
      ml2.menuShown(m);
    }
  } // end of ChainedMenuListener

  /**
   * Register a new MenuListener to listen for events that happen on
   * this menu.  Multiple listeners can be registered on the same
   * menu instance.  To remove a listener registered by a call to
   * this method, call removeMenuListener().
   *
   * @param l the listener reference to add to this menu.
   *
   * @see #removeMenuListener
   */
  public void addMenuListener(MenuListener l) {
      // A null listener is ignored once one is registered. With none registered, storing null
      // leaves the menu still without listeners.
      if (listener == null) {
        // most common case, only one listener.
        listener = l;
      }
      else if (l != null) {
        // add this new listener to the list.
        listener = new ChainedMenuListener(listener, l);
      }
  }

  /**
   * Unregister a menu listener from a menu.  This will remove a listener
   * from the listener list.
   *
   * @param l the listener to remove from this menu.
   */
  public void removeMenuListener(MenuListener l) {
      if (listener == null) {
        ; // no listeners, nothing to do.
      }
      else if (listener == l) {
        // true most likely case (only one listener).
        listener = null;
      }
      else {
        // Ok, hopefully the listener is in the list somewhere.
        MenuListener theListener = listener;
        ChainedMenuListener prevCli = null;
        // Listeners are chained as ChainedMenuListener(older, newer), so the chain nests leftward.
        // Each link's ml2 is a single listener, and ml1 is either the rest of the chain or, at the
        // innermost link, the first listener registered. The walk therefore follows ml1 only. Only
        // the first match is removed, and an unregistered listener leaves the chain unchanged.
        while (theListener instanceof ChainedMenuListener) {
          // walk the list looking for the listener to remove
          ChainedMenuListener cli = (ChainedMenuListener) theListener;
          // Removing ml2 collapses this link to its ml1, and the previous link, or the root, is
          // repointed past it.
          if (cli.ml2 == l) {
            // The listener is in second position of current cli, delete cli.
            if (prevCli != null) {
              prevCli.ml1 = cli.ml1;  // unsplice cli from the list.
            }
            else {
              listener = cli.ml1; // special case, need to fix root listener.
            }
            return;
          }
          // ml1 can only be a plain listener at the innermost link, so collapsing to ml2 keeps
          // every other listener in its order.
          if (cli.ml1 == l) {
            // Listener matches first position of current entry, splice forward.
            if (prevCli != null) {
              prevCli.ml1 = cli.ml2;
            }
            else {
              listener = cli.ml2;  // update root listener.
            }
            return;
          }

          // Nope, not our listener, keep looking to the next cli item.
          theListener = cli.ml1;
          prevCli = cli;
        }
      }
  }

  /**
   * Add a menu item into this menu.  The item has no action and no
   * submenu.
   *
   * @param text
   */
  public void add(Object text) {
      add(text, null, null, null, null);
  }

  /**
   * Add a menu item into this menu.  Menu items added with a submenu will
   * automatically unfold their submenu when the user hits the select button.
   *
   * @param text
   * @param submenu
   */
  public void add(Object text, Menu submenu) {
      add(text, null, null, null, submenu);
  }

  /**
   * Add a menu item into this menu with a selection action attached to it.
   * When the user selects the menu item, the item's action will be executed.
   *
   * @param text
   * @param action arbitrary block of code that should be executed any time
   *               the user selects the menu item from the menu.
   */
  public void add(Object text, MenuAction action) {
      add(text, null, null, action, null);
  }

  /**
   * Add a menu item into this menu.
   *
   * @param text label text used for this menu item when drawing the menu.
   * @param icon  optional icon drawn along with the text label.
   * @param audio  An audio clip used to say the menu's label.  If null,
   *               the item has no audio.
   * @param action Actions execute when an item is selected.
   * @param submenu When user selects an item with a submenu set, that menu shows.
   * @throw NullPointerException if text is null.
   */
  public void add(Object text, Image icon, String audio, MenuAction action, Menu submenu) {
      if (text == null) {
        throw new NullPointerException();
      }
      checkText(text);

      // Add an entry into our data table.
      int index = items.size();
      // Only items with a submenu start selectable, and setSelectable can change this. The stored
      // index equals the item's position.
      items.addElement(new MenuItem (index, text, icon, null, null, audio, (submenu != null),
                                         action, submenu, null, null));
      // Dropping the cached list makes getBrowseList build a new one that includes the item.
      browseList = null;
      if (submenu != null) {
        // Linking the parent is what lets the back event return to this menu.
        submenu.parent = this;
      }
  }

  /**
   * Remove a menu item from this menu.  If the focus index is no longer
   * in range, then the focus is reset to the first menu item.
   *
   * @param index the zero-based index of the menu item to remove.
   */
  public void remove(int index) {
      items.removeElementAt(index);
      // Keep the stored indices of the following items in step with their positions.
      for (int i = index; i < items.size(); i++) {
        ((MenuItem) items.elementAt(i)).index = i;
      }
      // The cached list holds its own copy of the items, so it is built again.
      browseList = null;
      // Now we need to see if the focus needs to be reset.
      if (focusIndex >= getItemCount()) {
        // Focus is reset only when it is past the end, and an emptied menu also gets 0. A lower
        // focus stays on whatever item now holds that index, and -1 is kept.
        focusIndex = 0;
      }
  }

  /**
  * Get the number of items in the menu.
  *
  * @return the number of MenuItems in the menu.
  */
  public int getItemCount() {
      return items.size();
  }

  /**
   * Associate a Bookmarkable with an existing menu item.
   *
   * @param index zero-based index of the menu entry to update.
   * @param b the bookmarkable instance, null deletes a bookmarkable set
   *          with a prior call to this method.
   */
  public void setBookmarkable(int index, Bookmarkable b) {
    // Bookmark support depends on the item's class. Attaching or detaching one therefore replaces
    // the item with one of the other kind holding the same field values.
    BrowseList.Item item = (BrowseList.Item) items.elementAt(index);
    boolean changed = false;
    if (b == null) {
      if (item instanceof BookmarkableMenuItem) {
        item = new MenuItem(index, (BookmarkableMenuItem) item);
        items.setElementAt(item, index);
        changed = true;
      }
    }
    else { //b != null
      if (item instanceof BookmarkableMenuItem) {
        ((BookmarkableMenuItem) item).bookmarkable = b;
        changed = true;
      }
      else {
        // Later per-index setters act on this new element, the one now in the vector.
        item = new BookmarkableMenuItem((MenuItem) item, b);
        items.setElementAt(item, index);
        changed = true;
      }
    }

    // Only clear the browse list if we changed the item.
    if (changed) {
      browseList = null;  // invalidate the browseList so it rebuilds the items
    }
  }

  public void setLastItemBookmarkable(Bookmarkable b) {
    int size = items.size();
    if (size <= 0) {
      return;
    }
    // An empty menu is left as is.
    setBookmarkable(size - 1, b);
  }

  public void setAudio(int index, String file) {
    MenuItem item = (MenuItem) items.elementAt(index);
    item.audio = file;
  }

  /**
   * Update the text label for a menu item.
   *
   * @param index zero-based index of the menu item to change.
   * @param text new label value.
   */
  public void setText(int index, Object text) {
      if (text == null) {
        throw new NullPointerException();
      }
      checkText(text);

      MenuItem item = (MenuItem) items.elementAt(index);
      item.text = text;
  }

  /**
   * Get the text label for a menu item.
   *
   * @param index zero-based index of the item to get the label for.
   */
  public Object getText(int index) {
      MenuItem item = (MenuItem) items.elementAt(index);
      return item.text;
  }

  /**
   * Update the menu title.
  *
  * @param title the new title for the menu.
  */
  public void setTitle(Object title) {
      checkText(title);
      boolean changed;
      if (title == null) {
          // Changing to null counts only if a title was set. Otherwise equals decides.
          changed = (this.title != null);
      }
      else {
          changed = !title.equals(this.title);
      }

      if (changed) {
          this.title = title;
          // Once the list is built, the focus is left alone here.
          if (browseList == null) {
              // Lists not created yet, so we should reset the focus index,
              // if the focus has not yet been set by a call to setFocusIndex.
              if (title != null && !focusIndexChanged) {
                  // Adding in a title, and the focus index not manually
                  // set: start with no item focused.
                  focusIndex = -1;
              }
          }
          // A built list holds the old title, so it is built again.
          browseList = null;
      }
  }

  /**
   * Get the current title of the menu.
   */
  public Object getTitle() {
      return title;
  }

  /**
   * If true, then the item is allowed to be selected by the end user.
   * By default, only menu items with a submenu are selectable.
   *
   * @param index zero-based index of the menu item whose property
   *              is to be updated.
   * @param flag  the new selectability of the menu item (boolean true = active).
   */
  public void setSelectable(int index, boolean flag) {
      MenuItem item = (MenuItem) items.elementAt(index);
      item.selectable = flag;
  }

  /**
   * If true, then the item is allowed to be selected by the end user.
   *
   * @param index zero-based index of the menu item whose property is
   *              to be returned by a call to this method.
   */
  public boolean isSelectable(int index) {
      MenuItem item = (MenuItem) items.elementAt(index);
      return item.selectable;
  }

  /**
   * Change the icon for a menu item.  An icon can be set for a menu
   * item, which will be drawn by the menu renderer along with the
   * item's text.
   *
   * @param index zero-based index of the menu item to change the icon for.
   * @param icon  new icon.
   */
  public void setIcon(int index, Image icon) {
      MenuItem item = (MenuItem) items.elementAt(index);
      item.icon = icon;
  }

  // package private function. Returns the icon alignment to be used
  // for a particular menu item.
  // If the item's alignment is set, that value is returned.
  // Else, if the alignment is set for the entire menu, that value is
  // returned. If not, if the default alignment is not null, it is
  // returned. If it is null, DEFAULT_ICON_ALIGNMENT is returned.
  Alignment getIconAlignmentFor(int index) {
      MenuItem item = (MenuItem) items.elementAt(index);
      if (item.iconAlignment != null) {
          // Icon alignment is set for the individual item. Override.
          return item.iconAlignment;
      }
      else if (this.iconAlignment != null) {
          // Icon alignment is set for this particular menu.
          return this.iconAlignment;
      }
      else if (defaultIconAlignment != null) {
          // Default icon alignment in set.
          return defaultIconAlignment;
      }
      else
          // Use the global default.
          return DEFAULT_ICON_ALIGNMENT;
  }

  /**
   * Change the icon alignment for a menu item.
   *
   * @param index zero-based index of the menu item to change the icon for.
   * @param alignment The alignment to be used for the icon.
   */
  public void setIconAlignment(int index, final Alignment alignment) {
      MenuItem item = (MenuItem) items.elementAt(index);
      item.iconAlignment = alignment;
  }

  private Alignment iconAlignment;  // Alignment to be used for icons.

  /**
   * This method sets the default icon alignment to be used by this Menu
   * instance. This is the alignment to be used for icons if the alignment
   * for an individual item is not set explicitly.
   *
   * @param alignment The alignment to be used.
   */
  public void setIconAlignment(final Alignment alignment) {
      // Change the member field.
      this.iconAlignment = alignment;
  }

  // Static variable to hold the default icon alignment
  // set through setDefaultIconAlignment method.
  private static Alignment defaultIconAlignment;

  /**
   * This method sets the default icon alignment to be used by all Menu
   * instances. This is the alignment to be used for icons if the alignment
   * for an individual item or the instance's own alignment is not set.
   *
   * @param alignment The alignment to be used.
   */
  public static void setDefaultIconAlignment(final Alignment alignment) {
      // Update the default icon alignment member.
      defaultIconAlignment = alignment;
  }

  // Returns the icon spacing to be used between icon and text for
  // a particular menu item. If the item's spacing is set, that value
  // is returned. Else, if the spacing is set for the entire menu
  // that value is returned. If not, the default icon spacing is
  // returned.
  int getIconSpacingFor(int index) {
      MenuItem item = (MenuItem) items.elementAt(index);
      if (item.iconSpacing != null) {
          // Icon spacing is set for the individual item. Override.
          return item.iconSpacing.intValue();
      }
      else if (this.iconSpacing != null) {
          // Icon spacing is set for this particular menu.
          return this.iconSpacing.intValue();
      }
      else
          // Return the default spacing.
          return defaultIconSpacing;
  }

  /**
   * Change the icon spacing for a menu item.
   *
   * @param index zero-based index of the menu item to change the icon
   * spacing for.
   * @param spacing The spacing to be kept between an icon and its
   * corresponding text.
   */
  public void setIconSpacing(int index, final int spacing) {
      MenuItem item = (MenuItem) items.elementAt(index);
      item.iconSpacing = new Integer(spacing);
  }

  // A member variable to hold an instance specific icon spacing, if any.
  private Integer iconSpacing;

  /**
   * This method sets the default icon spacing to be used by this Menu
   * instance. This is the spacing to be used if the spacing for an
   * individual item is not set explicitly.
   *
   * @param spacing The spacing to be used.
   */
  public void setIconSpacing(final int spacing) {
      // Store it as as member integer.
      this.iconSpacing = new Integer(spacing);
  }

  // The globally set default icon spacing member.
  private static int defaultIconSpacing = DEFAULT_ICON_SPACING;

  /**
   * This method sets the default icon spacing to be used all Menu
   * instances. This is the spacing to be used if the spacing for an
   * individual item or the instance itself is not set explicitly.
   *
   * @param spacing The spacing to be used.
   */
  public static void setDefaultIconSpacing(final int spacing) {
      // This is the default spacing now.
      defaultIconSpacing = spacing;
  }

  // Global default for the 'back' APM audio clip.
  private static String defaultBackAPM;

  // Global default for the 'forward' APM audio clip.
  private static String defaultForwardAPM;

  // Global default for the 'select' APM audio clip.
  private static String defaultSelectAPM;

  // Instance's optional APM audio clip names.
  private String backAPM;
  private String forwardAPM;
  private String selectAPM;

  // Instance's playing flags for the APM audio clips. The
  // clips are played only if their corresponding flags are set.
  private boolean playBackAPM = true;
  private boolean playForwardAPM = true;
  private boolean playSelectAPM = true;

  /**
   * This method sets the global default for the back APM audio clip.
   * Any instance of the Menu does not have a back APM audio clip
   * set explicitly, this clip will be used.
   *
   * @param clip Path of the back APM audio clip.
   */
  public static void setDefaultBackAPM(String clip) {
      defaultBackAPM = clip;
  }

  /**
   * This method sets the global default for the forward APM
   * audio clip.
   * Any instance of this class does not have a forward APM audio clip
   * set explicitly, this clip will be used.
   *
   * @param clip Path of the forward APM audio clip.
   */
  public static void setDefaultForwardAPM(String clip) {
      defaultForwardAPM = clip;
  }

  /**
   * This method sets the global default for the select APM
   * audio clip.
   * Any instance of this class does not have a select APM audio clip
   * set explicitly, this clip will be used.
   *
   * @param clip Path of the select APM audio clip.
   */
  public static void setDefaultSelectAPM(String clip) {
      defaultSelectAPM = clip;
  }

  /**
   * This method explicitly sets the back APM audio clip for this instance.
   * This clip will be played when going back to the parent menu.
   *
   * @param clip Path of the back APM audio clip.
   */
  public void setBackAPM(String clip) {
      backAPM = clip;
  }

  /**
   * This method explicitly sets the forward APM audio clip for this instance.
   * This clip will be played when a submenu of this menu is opened.
   *
   * @param clip Path of the forward APM audio clip.
   */
  public void setForwardAPM(String clip) {
      forwardAPM = clip;
  }

  /**
   * This method explicitly sets the select APM audio clip for this instance.
   * This clip will be played when a menu item of this instance is selected.
   *
   * @param clip Path of the select APM audio clip.
   */
  public void setSelectAPM(String clip) {
      selectAPM = clip;
  }

  /**
   * This method explicitly sets the select APM audio clip for a particular menu item.
   * This clip will be played when the menu item is selected.
   *
   * @param index  index of item to which the APM clip must be attached.
   * @param clip Path of the select APM audio clip.
   */
  public void setSelectAPM(int index, String clip) {
      MenuItem item = (MenuItem) items.elementAt(index);
      item.selectAPM = clip;
  }

  /**
   * This method controls whether the back APM audio should be played
   * when going back to the parent menu.
   *
   * @param flag The flag when set plays the audio.
   */
  public void setPlayBackAPM(boolean flag) {
      // Just store the flag.
      playBackAPM = flag;
  }

  /**
   * This method controls whether the forward APM audio should be played
   * when a submenu is opened.
   *
   * @param flag The flag when set plays the audio.
   */
  public void setPlayForwardAPM(boolean flag) {
      // Just store the flag.
      playForwardAPM = flag;
  }

  /**
   * This method controls whether the select APM audio should be played
   * at the end of the selection event.
   *
   * @param flag The flag when set plays the audio.
   */
  public void setPlaySelectAPM(boolean flag) {
      // Just store the flag.
      playSelectAPM = flag;
  }

  /**
   * This will add a new action, behind any existing action on a menu item.
   * Both the old and new actions will be executed when the menu item gets
   * selected.
   *
   * @param index zero-based index for the menu item to add an action to.
   * @param action arbitrary block of code to execute when the menu item
   *               is selected.
   */
  public void addAction(int index, MenuAction action) {
      MenuItem item = (MenuItem) items.elementAt(index);
      // With no existing action, the given one is stored as is, even when it is null.
      if (item.action == null) {
          item.action = action;
      }
      else if (action != null) {
          final MenuAction previous = item.action;
          // Actions run in the order they were added, since each composite runs the earlier chain
          // first.
          item.action = new MenuAction() {
              public void execute(Menu m, int theIndex) {
                  previous.execute(m, theIndex);
                  action.execute(m, theIndex);
              }
          };
      }
  }

  /**
   * Under certain circumstances, it is helpful to assign a menu to a
   * parent, without connecting the parent's submenu to the menu.
   */
  public void setOneWayParent(Menu parent) {
      // Back navigation from this menu goes to parent, but parent has no item leading here.
      this.parent = parent;
  }

  /**
   * The specified metadata object will be associated with this menu.
   * It can be retrieved later via the getMetadata() method.
   * Applications can use the metadata object for their own purposes
   * .. e.g., to store semantic information about this menu.
   * This is a shallow copy.
   */
  public void setMetadata(Object obj) {
      this.metadata = obj;
  }

  /**
   * Returns the metadata object associated with this menu.
   * May return null, if there is no metadata object.
   */
  public Object getMetadata() {
      return this.metadata;
  }

  /**
   * The specified metadata object will be associated with the menu item
   * at the specified index.
   * It can be retrieved later via getMetadata(int index) method.
   * Applications can use the metadata object for their own purposes
   * .. e.g., to store semantic information about this menu item.
   * This is a shallow copy.
   * @throws IndexOutOfBoundsException if index is negative or >= getItemCount()
   */
  public void setMetadata(int index, Object obj) {
      MenuItem item = (MenuItem) this.items.elementAt(index);
      item.metadata = obj;
  }

  /**
   * Returns the metadata object associated with the menu item at the
   * specified index.
   * May return null, if there is no metadata object.
   * @throws IndexOutOfBoundsException if index is negative or >= getItemCount()
   */
  public Object getMetadata(int index) {
      MenuItem item = (MenuItem) this.items.elementAt(index);
      return item.metadata;
  }

  /**
   * Set the name of this menu. The name is used primarily for debugging
   * purposes .. i.e., to help uniquely identify a menu instance when
   * trying to view its contents. Example: "main menu".
   */
  public void setName(String name) { this.name = name; }

  /**
   * Get the name of this menu.
   * May be null.
   */
  public String getName() { return this.name; }

  /**
   * Get this menu's parent.
   */
  public Menu getParent() { return parent; }


  /**
   * Get the submenu attached to the specified index.
   * May return null if no submenu is attached.
   * @throws IndexOutOfBoundsException if index is negative or >= getItemCount()
   */
  public Menu getSubmenu(int index) {
      MenuItem item = (MenuItem) items.elementAt(index);
      return item.submenu;
  }

  /**
   * Attach a submenu at the specified index. The parent menu of the submenu
   * will be set to this menu so that a user can go back to this menu.
   * The specified 'submenu' may be null; this can be used to de-link the submenu
   * attached at this index.
   * @throws IndexOutOfBoundsException if index is negative or >= getItemCount()
   */
  public void setSubmenu(int index, Menu submenu) {
      MenuItem item = (MenuItem) items.elementAt(index);
      if (item.submenu != null) {
          // The old submenu's parent link is cleared, so going back from it no longer returns
          // here.
          item.submenu.parent = null;  // no submenu anymore.
      }
      item.submenu = submenu;
      if (submenu != null) {
          submenu.parent = this;
      }
  }

  /**
   * Joins AttributedText segments in order into one plain String for the list title. Callers pass
   * only non-null values that checkText accepted.
   */
  private static String toString(Object o) {
      if (o instanceof String) {
          return (String) o;
      }
      else {
          AttributedText attrText = (AttributedText) o;
          StringBuffer buf = new StringBuffer();
          int count = attrText.getCount();
          for (int i=0; i<count; i++) {
              buf.append(attrText.getText(i));
          }
          return buf.toString();
      }
  }

  /**
   * Create the BrowseList used to render this menu.
   */
  protected MenuBrowseList createBrowseList(Vector items, BrowseList.Title title) {
    return new MenuBrowseList(this, items, title);
  }

  /**
   * Get the BrowseList being rendered by this class.  This is sometimes
   * needed to perform extra processing on the browselist, such as for
   * adding bookmarks.
   */
  protected BrowseList getBrowseList() {
    if (browseList == null) {
        // The list is built once and cached; add, remove, setTitle and setBookmarkable clear the
        // cache.
        BrowseList.Title title = (this.title == null)
                                 ? null
                                 : new BrowseList.Title(toString(this.title), null);
        this.browseList = createBrowseList(items, title);
    }
    return browseList;
  }

  /**
   * Does nothing when no listener is registered, as do the other fire methods.
   */
  protected void fireItemChanged(int oldIndex, int newIndex, boolean activated) {
      if (listener != null) {
        listener.itemChanged(this, oldIndex, newIndex, activated);
      }
  }

  protected void fireItemSelected(int index) {
      if (listener != null) {
        listener.itemSelected(this, index);
      }
  }

  protected void fireMenuShown() {
      if (listener != null) {
        listener.menuShown(this);
      }
  }

  public void setFocusIndex(int index) {
      // -1 cannot be set here, so only a title leaves the menu without focus.
      if (index < 0 || getItemCount() <= index) {
          throw new IndexOutOfBoundsException("Index out of range: " + index);
      }

      int oldIndex = this.focusIndex;
      this.focusIndex = index;
      this.focusIndexChanged = true;
      // Listeners are told even when the index is unchanged. The list picks up the new focus on
      // the next show.
      fireItemChanged(oldIndex, index, false);
  }

  public int getFocusIndex() { return this.focusIndex; }

  /**
   * Bring this menu to the screen.  The menu's title and all menu items
   * will be displayed.
   *
   * @param display the display surface.
   * @param t the transition used to bring up the menu.
   */
  public void show(Display display, Transition t) {
      // The previous transition is restored after the switch, so t applies only to showing this
      // menu.
      Transition oldT = display.getTransition();
      BrowseList bl  = getBrowseList();
      // The list's focus may lag the menu's, because setFocusIndex and remove change only the
      // menu's copy. It is applied here.
      int oldIndex = bl.getFocusIndex();
      // Listeners hear of the activation before the list is shown, and they may still change the
      // menu.
      fireItemChanged(oldIndex, this.focusIndex, true);

      bl = getBrowseList();   // a listener may have changed the menu, so fetch the list again.
      if (bl.getFocusIndex() != this.focusIndex) {
          // The change was already reported with activated true, so the list's setFocusItem must
          // not report it a second time.
          dontNotifyItemChanged = true;
          bl.setFocusItem(this.focusIndex);
          dontNotifyItemChanged = false;
      }
      display.setTransition(t);
      display.setCurrent(bl);
      display.setTransition(oldT);
      // Fired only after the list is current on the display.
      this.fireMenuShown();
  }

  // Used to silence unwanted events from the MenuBrowseList's setFocusItem method.
  private boolean dontNotifyItemChanged;

  /**
   * User has selected a menu item.  User code can either call this method to
   * make the selection, or route events back to the menu.
   *
   * @param index zero-based index of the menu item that has been selected.
   * @param display the handle on the screen.
   * @param player the player used for the APM audio clips, may be null.
   * @return if the menu item has a submenu, then that menu is returned once it
   *         is set on the screen.  Otherwise, this menu is returned.
   */
  public Menu doSelect(final int index, final Display display, MediaPlayer player) {
      // First play the 'select' APM clip, if any.
      MenuItem item = (MenuItem) items.elementAt(index);
      // An item with a submenu plays the forward clip below instead of a select clip.
      if (item.submenu == null) {
          // An item's own select clip plays even when playSelectAPM is false. Otherwise the menu's
          // clip is used, then the global default, and a null clip means silence.
          if (playSelectAPM || item.selectAPM != null) {
              // Try playing an APM 'select' item clip.
              String clip = null;
              // If the item has it's own clip, use that.
              if (item.selectAPM != null) {
                clip = item.selectAPM;
              }
              else {
                  // see if this menu instance has its own clip
                  clip = selectAPM != null ? selectAPM : defaultSelectAPM;
              }
              play(player, clip);
          }
      }

      // The order is select clip, action, listeners, then the submenu. Actions and listeners
      // therefore run while this menu is still current.
      MenuAction action = item.action;
      if (action != null) {
        action.execute(this, index);
      }
      fireItemSelected(index);
      Menu submenu = item.submenu;
      if (submenu != null) {
          if (playForwardAPM) {
              String clip = forwardAPM != null ? forwardAPM : defaultForwardAPM;
              play(player, clip);
          }
          // Forward navigation slides right to left, and going back uses the opposite direction.
          submenu.show(display, Transition.RIGHT_TO_LEFT);
          return submenu;
      }
      else {
          return this;
      }
  }

  /**
   * Call this method to give menus events that have happened.
   *
   * The menu automatically keeps track of the focus item, and will
   * redraw the menu, as needed.
   *
   * @return the currently-displayed menu.
   * @param  event the menu event to handle.
   */
  public Menu handleMenuEvent(MenuEvent event, Display display, MediaPlayer player) {
      BrowseList bl = getBrowseList();
      Menu retval = this;
      // Any other event id leaves the menu unchanged and returns this menu.
      switch (event.getId()) {
          case 85: { // move the focus to the previous item
              int oldIndex = bl.getFocusIndex();
              int newIndex = bl.focusToPrevious();
              // The menu keeps its own focus copy, which select and show use.
              this.focusIndex = newIndex;
              this.focusIndexChanged = true;
              fireItemChanged(oldIndex, newIndex, false);
              break;
          }
          case 68: { // move the focus to the next item
              int oldIndex = bl.getFocusIndex();
              int newIndex = bl.focusToNext();
              this.focusIndex = newIndex;
              this.focusIndexChanged = true;
              fireItemChanged(oldIndex, newIndex, false);
              break;
          }
          case 82: // select the focused item
              // Selects the menu's recorded focus, so an item must be focused. A titled menu with
              // no focus yet holds -1, which elementAt rejects.
              retval = doSelect(this.focusIndex, display, player);
              break;
          case 76: { // go back to the parent menu
              // At a menu with no parent, the back event does nothing and this menu stays current.
              Menu parent = getParent();
              if (parent != null) {
                  if (playBackAPM) {
                      String clip = backAPM != null ? backAPM : defaultBackAPM;
                      play(player, clip);
                  }
                  parent.show(display, Transition.LEFT_TO_RIGHT);
                  retval = parent;
              }
              break;
          }
      }

      return retval;
  }

  // Play a sound clip as part of the APM set.
  private static void play(MediaPlayer player, String sound) {
      // A null player or clip means no sound.
      if (player != null && sound != null) {
          player.play(sound);
      }
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("Menu[");
    if (name != null) {
        buf.append("name=").append(name);
    }
    if (title != null) {
        buf.append(", title=").append(title);
    }
    buf.append(", children=[");
    for (int i = 0, size = items.size(); i<size; i++) {
        if (i>0) { buf.append(", "); }
        MenuItem item = (MenuItem) items.elementAt(i);
        buf.append(item.text);
        Menu menu = item.submenu;
        if (menu != null) {
            // Submenus are printed recursively inside their item.
            buf.append('=').append(menu);
        }
    }
    buf.append("]]");
    return buf.toString();
  }

  private Menu parent;
  private Object title;
  private Vector items;
  private MenuListener listener;
  /**
   * -1 means no item is focused, and any other value is an item index.
   */
  private int focusIndex;
  /**
   * Set once focus comes from setFocusIndex or navigation, and it stops setTitle from clearing the
   * focus.
   */
  private boolean focusIndexChanged;
  private BrowseList browseList;
  private Object metadata;
  private String name;
}
