/*
 * A spatial index over a rectangular area split into square cells of side size, where each cell
 * holds a doubly linked list of Node objects. Entries are stored packed at the end of the entities
 * array, from lastFreeEntity + 1 to the end, and each Node records its slot and its cell. add puts
 * a new node at the head of its cell's list, update moves a node when the entry's center changes
 * cell, remove unlinks a node and fills its slot with the lowest stored entry, and
 * getAllEntitiesAt scans the cells around a query box. isIterating makes add and remove throw
 * while forEach runs.
 */
package me.jallerex.snuviengine.game;

import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

public class BoxList<T extends IBoxListEntry> {

    public static class Node {
        
        private Node next = null;
        private Node previous = null;
        
        /**
         * Slot in entities; together with x and y, a value of -1 marks a node that has not been
         * added.
         */
        private int index = -1;
        private int x = -1;
        private int y = -1;
    }
    
    /**
     * These are the largest half-width and half-height ever added. Queries widen by them so that
     * an entry whose center lies in a neighboring cell is still found, and they never shrink.
     */
    private double maxWidth = 0;
    private double maxHeight = 0;
    
    private final T[] entities;
    /**
     * Entries fill the array from the end downward; this is the next free slot, and slots
     * lastFreeEntity + 1 through length - 1 are occupied.
     */
    private int lastFreeEntity;
    
    public boolean isIterating = false;
    
    private final double boxMinX;
    private final double boxMinY;
    private final double boxMaxX;
    private final double boxMaxY;
    
    private final double size;
    private final Node[][] nodes;
    
    private final int partionX;
    private final int partionY;
    
    public int amount = 0;
    
    public BoxList(int maxObjects, double x1, double y1, double x2, double y2, double size) {
        this.size = size;
        this.boxMinX = Math.min(x1, x2);
        this.boxMinY = Math.min(y1, y2);
        // Cell counts round up: a width of 400 with size 1 gives 400 columns, while 400.5 would
        // give 401.
        this.partionX = (int) Math.ceil((Math.max(x1, x2) - boxMinX) / size);
        this.partionY = (int) Math.ceil((Math.max(y1, y2) - boxMinY) / size);
        this.boxMaxX = partionX * size;
        this.boxMaxY = partionY * size;
        nodes = new Node[partionX][partionY];
        // Java cannot create a generic array, so an IBoxListEntry array is cast to T[].
        entities = (T[]) new IBoxListEntry[maxObjects];
        lastFreeEntity = entities.length - 1;
    }

    /**
     * Adding more than maxObjects entries drives the slot index to -1 and throws
     * ArrayIndexOutOfBoundsException.
     */
    public Node add(T ent) {
        if(isIterating) {
            throw new ConcurrentModificationException();
        }
        if(maxHeight < ent.getHeight() / 2) {
            maxHeight = ent.getHeight() / 2;
        }
        if(maxWidth < ent.getWidth() / 2) {
            maxWidth = ent.getWidth() / 2;
        }
        this.amount++;
        // The entry is filed by the cell of its center, clamped into the grid. With 400 columns
        // and size 1, center x 450 goes to column 399 and x -3 to column 0.
        int x = Math.max(Math.min((int) ((ent.getCenterX() - boxMinX) / size), partionX - 1), 0);
        int y = Math.max(Math.min((int) ((ent.getCenterY() - boxMinY) / size), partionY - 1), 0);
        Node n = new Node();
        n.index = lastFreeEntity;
        n.x = x;
        n.y = y;
        if(nodes[x][y] == null) {
            nodes[x][y] = n;
        } else {
            n.next = nodes[x][y];
            nodes[x][y].previous = n;
            nodes[x][y] = n;
        }
        // The caller must store the returned node on the entry, because remove reads getNode() to
        // re-index the entry it moves.
        entities[lastFreeEntity--] = ent;
        return n;
    }
    
    public void remove(Node n) {
        if(isIterating) {
            throw new ConcurrentModificationException();
        }
        if(n.previous != null) {
            n.previous.next = n.next;
        } else {
            nodes[n.x][n.y] = n.next;
        }
        if(n.next != null) {
            n.next.previous = n.previous;
        }
        // If no slot is occupied, the slot is just cleared. Otherwise the lowest occupied entry
        // moves into the freed slot to keep storage contiguous: with slots 97 to 99 occupied,
        // removing 98 moves 97 into 98 and frees 97.
        if(lastFreeEntity + 1 == entities.length) {
            entities[n.index] = null;
        } else {
            lastFreeEntity++;
            T ent = entities[lastFreeEntity];
            entities[n.index] = ent;
            ent.getNode().index = n.index;
            entities[lastFreeEntity] = null;
        }
        n.next = null;
        n.previous = null;
        amount--;
    }
    
    public void update(Entity ent) {
        // Unlike add, this computes the center from the Entity fields directly; an unchanged cell
        // returns at once, without relinking.
        int x = Math.max(Math.min((int) ((ent.xPos + ent.width / 2 - boxMinX) / size), partionX - 1), 0);
        int y = Math.max(Math.min((int) ((ent.yPos + ent.height / 2 - boxMinY) / size), partionY - 1), 0);
        Node n = ent.node;
        if(n.x == x && n.y == y) {
            return;
        }
        if(n.previous != null) {
            n.previous.next = n.next;
        } else {
            nodes[n.x][n.y] = n.next;
        }
        if(n.next != null) {
            n.next.previous = n.previous;
        }
        n.x = x;
        n.y = y;
        // The node is relinked at the head of its new cell's list, with previous cleared and next
        // set in both branches so no stale links remain.
        n.previous = null;
        if(nodes[x][y] == null) {
            nodes[x][y] = n;
            n.next = null;
        } else {
            n.next = nodes[x][y];
            nodes[x][y].previous = n;
            nodes[x][y] = n;
        }
    }
    
    public List<T> getAllEntitiesAt(T not, double minX, double minY, double maxX, double maxY) {
        // The cell range widens by the largest half-size because entries are filed by center. For
        // example, minX 10 with maxWidth 12.5 and size 1 gives (int) -2.5 = -2, clamped to column
        // 0.
        int sx = Math.max(Math.min((int) ((minX - boxMinX - maxWidth) / size), partionX - 1), 0);
        int sy = Math.max(Math.min((int) ((minY - boxMinY - maxHeight) / size), partionY - 1), 0);
        int ex = Math.max(Math.min((int) ((maxX - boxMinX + maxWidth) / size), partionX - 1), 0);
        int ey = Math.max(Math.min((int) ((maxY - boxMinY + maxHeight) / size), partionY - 1), 0);
        List<T> list = new LinkedList<>();
        for(int x = sx; x <= ex; x++) {
            for(int y = sy; y <= ey; y++) {
                for(Node n = nodes[x][y]; n != null; n = n.next) {
                    // The cell scan is coarse, so isColliding makes the exact box test; the entry
                    // passed as not is skipped by reference.
                    if(not != entities[n.index] && entities[n.index].isColliding(minX, minY, maxX, maxY)) {
                        list.add(entities[n.index]);
                    }
                }
            }
        }
        return list;
    }
    
    public void forEach(Consumer<T> c) {
        isIterating = true;
        // Visits occupied slots in array order, which is not insertion order once remove has moved
        // entries.
        for(int i = lastFreeEntity + 1; i < entities.length; i++) {
            c.accept(entities[i]);
        }
        isIterating = false;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Walks every slot, so free slots print as null.
        for(T ent : entities) {
            sb.append(ent);
            sb.append(", ");
        }
        return sb.toString();
    }
    
}
