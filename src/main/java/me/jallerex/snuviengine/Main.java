package me.jallerex.snuviengine;

import me.jallerex.snuviengine.api.ResizingWindowView;
import me.jallerex.snuviengine.api.Shader;
import me.jallerex.snuviengine.api.Window;

/**
 * Starts TestGame: 20 ticks a second in a window of the base size.
 */
public class Main {

    public static void main(String[] args) {
        Window window = new Window(50_000_000, new ResizingWindowView(400, 300));
        if (window.initialize("snuviengine", Shader.BASE_WIDTH, Shader.BASE_HEIGHT)) {
            window.open(new TestGame());
        }
    }

}
