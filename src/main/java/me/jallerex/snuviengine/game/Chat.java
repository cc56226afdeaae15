/*
 * Keeps a ring of 25 line buffers of chat text, wraps words onto lines of at most 20 visible
 * characters, and shows a window of 5 lines that the up and down keys scroll. startIndex marks the
 * oldest line kept, writeIndex the line being filled and viewIndex the first line shown;
 * nextWriteIndex moves them as each line finishes. tick scrolls from key hold times, and
 * renderTick draws the window with the font renderer. The constructor adds 30 numbered lines, more
 * than the ring holds, so the oldest ones are overwritten.
 */
package me.jallerex.snuviengine.game;

import me.jallerex.snuviengine.api.FontRenderer;
import me.jallerex.snuviengine.api.Shader;

public class Chat {
    
    private final char[] input = new char[256];
    
    private final StringBuilder[] chat = new StringBuilder[25];
    private int startIndex = 0;
    private int writeIndex = 0;
    private int viewIndex = 0;
    private int viewLenght = 5;
    private final int lineLenght = 20;
    
    public Chat() {
        for(int i = 0; i < chat.length; i++) {
            chat[i] = new StringBuilder();
        }
        for(int i = 0; i < 30; i++) {
            addString(String.valueOf(i).toCharArray());
        }
    }
    
    private void nextWriteIndex() {
        // The next line is emptied before use; when it reaches startIndex, the oldest line is
        // dropped.
        writeIndex = (writeIndex + 1) % chat.length;
        chat[writeIndex].delete(0, chat[writeIndex].length());
        if(writeIndex == startIndex) {
            startIndex = (startIndex + 1) % chat.length;
        }
        // distance is the number of lines from viewIndex forward to writeIndex around the ring.
        // When the window would fall one line behind, it moves along: viewIndex 0 and writeIndex 6
        // give 6 - 1 = 5, so viewIndex becomes 1.
        int distance;
        if(viewIndex < writeIndex) {
            distance = writeIndex - viewIndex;
        } else {
            distance = chat.length - viewIndex + writeIndex;
        }
        if(distance - 1 == viewLenght) {
            viewIndex = (viewIndex + 1) % chat.length;
        }
    }
    
    private void addString(char[] text) {
        int pos = 0;
        for(int i = 0; i < text.length; i++) {
            int j = i;
            int w = 0;
            // measure the visible width of the next word, skipping '&' codes
            while(j < text.length && text[j] != ' ') {
                // '&' and the character after it count for no width.
                switch (text[j]) {
                    case '&' -> {
                        j++;
                        if(j < text.length) {
                            j++;
                        }
                    }
                    default -> {
                        w++;
                        j++;
                    }
                }
            }
            pos += w;
            // A word that would go past the line width starts a new line, and the width count
            // restarts at that word; a single word wider than 20 still goes on one line.
            if(pos > lineLenght) {
                pos = w;
                nextWriteIndex();
            }
            for(; i < j; i++) {
                chat[writeIndex].append(text[i]);
            }
            // Each word is followed by a space that counts as one character of width; the outer
            // loop's i++ then skips the space in text.
            pos++;
            chat[writeIndex].append(' ');
        }
        nextWriteIndex();
    }
    
    public void tick() {
        // Scrolling fires when the hold time plus 15 is a multiple of 8, that is at times 1, 9, 17
        // and so on: once on press, then every 8 ticks.
        if(((Game.DOWN.getTime() + 15) & ((1 << 3) - 1)) == 0) {
            // Scrolling down stops when the window's end reaches writeIndex, the line still being
            // written.
            if(((viewIndex + viewLenght) % chat.length) != writeIndex) {
                viewIndex = (viewIndex + 1) % chat.length;
            }
        }
        if(((Game.UP.getTime() + 15) & ((1 << 3) - 1)) == 0) {
            if(viewIndex != startIndex) {
                viewIndex--;
                if(viewIndex < 0) {
                    viewIndex += chat.length;
                }
            }
        }
    }
    
    public void renderTick() {
        Shader.setTextureEnabled(true);
        Shader.setColorEnabled(true);
        float x = 0;
        float y = 0;
        FontRenderer fr = Shader.getFontRenderer();
        // Walks viewLenght lines from viewIndex around the ring; drawString returns the y for the
        // next line.
        for(int i = viewIndex, end = (viewIndex + viewLenght) % chat.length; i != end; i = (i + 1) % chat.length) {
            y = fr.drawString(x, y, true, chat[i].toString());
        }
    }
    
}
