/*
 * An axis-aligned box that moves by its velocity each tick, collides with other boxes from the
 * game's BoxList, and is drawn interpolated between ticks. For entities other than Hero, tick
 * first bounces the box off the edges of a 400 by 300 area. It then asks the BoxList for boxes in
 * the swept area and moves in steps of 1/16, alternating x and y and undoing any step that
 * overlaps. Afterwards it updates its BoxList cell and calls onCollide for each box touching each
 * face, which by default turns the velocity away. node must hold the value returned by BoxList.add
 * before tick runs.
 */
package me.jallerex.snuviengine.game;

import java.util.List;

import me.jallerex.snuviengine.api.Shader;
import me.jallerex.snuviengine.util.Face;

public class Entity implements IBoxListEntry {
    
    /**
     * Sweep step and contact margin, 1/16 of a unit.
     */
    private static final double STEP = 1d / 16d;
    
    public Game game;
    
    public double lastXPos;
    public double lastYPos;
    
    public double xPos;
    public double yPos;
    public double width;
    public double height;
    
    public double vx = 0;
    public double vy = 0;
    
    public BoxList.Node node;
    
    public int counter = 0;
    
    public Entity (Game game, double width, double height) {
        this.game = game;
        this.xPos = 0;
        this.yPos = 0;
        this.width = width;
        this.height = height;
        this.vx = 1;
        this.vy = 1;
    }
    
    private boolean isColliding(Entity ent) {
        // The comparisons are strict, so boxes that only share an edge do not collide.
        return (xPos + width > ent.xPos && ent.xPos + ent.width > xPos && yPos + height > ent.yPos && ent.yPos + ent.height > yPos);
    }
    
    @Override
    public boolean isColliding(double minX, double minY, double maxX, double maxY) {
        return xPos + width > minX && maxX > xPos && yPos + height > minY && maxY > yPos;
    }
    
    public void tick() {
        if(!(this instanceof Hero)) {
            if(xPos < STEP) {
                vx = Math.abs(vx);
            }
            if(xPos + width > 400 - STEP) {
                vx = -Math.abs(vx);
            }
            if(yPos < STEP) {
                vy = Math.abs(vy);
            }
            if(yPos + height > 300 - STEP) {
                vy = -Math.abs(vy);
            }
        }
        // Saved before moving so that renderTick can interpolate.
        lastXPos = xPos;
        lastYPos = yPos;
        if(vx == 0 && vy == 0) {
            return;
        }
        double lvx = vx;
        double lvy = vy;
        // The query covers the whole sweep plus STEP: xPos 10, width 25 and vx -2 give x from
        // 7.9375 to 35.0625.
        List<Entity> list = game.entities.getAllEntitiesAt(this,
                xPos - STEP + (vx < 0 ? vx : 0),
                yPos - STEP + (vy < 0 ? vy : 0),
                xPos + STEP + width  + (vx > 0 ? vx : 0),
                yPos + STEP + height + (vy > 0 ? vy : 0));
        // With nothing nearby, the full velocity applies in one move.
        if(list.isEmpty()) {
            xPos += vx;
            yPos += vy;
            game.entities.update(this);
            return;
        }
        // Each axis spends its remaining motion in steps of at most STEP, so lvx 0.1 moves 0.0625
        // and then 0.0375. An axis whose step overlaps is reverted and stopped for this tick while
        // the other axis goes on, and the y tests use the x already reached.
        while(lvx != 0 || lvy != 0) {
            double oldXPos = xPos;
            double oldYPos = yPos;
            if(lvx < 0) {
                if(lvx > -STEP) {
                    xPos += lvx;
                    lvx = 0;
                } else {
                    xPos -= STEP;
                    lvx += STEP;
                }
            } else if(lvx > 0) {
                if(lvx < STEP) {
                    xPos += lvx;
                    lvx = 0;
                } else {
                    xPos += STEP;
                    lvx -= STEP;
                }
            }
            // Only boxes found by the query before moving are tested.
            for(Entity ent : list) {
                if(isColliding(ent)) {
                    lvx = 0;
                    xPos = oldXPos;
                    break;
                }
            }
            if(lvy < 0) {
                if(lvy > -STEP) {
                    yPos += lvy;
                    lvy = 0;
                } else {
                    yPos -= STEP;
                    lvy += STEP;
                }
            } else if(lvy > 0) {
                if(lvy < STEP) {
                    yPos += lvy;
                    lvy = 0;
                } else {
                    yPos += STEP;
                    lvy -= STEP;
                }
            }
            for(Entity ent : list) {
                if(isColliding(ent)) {
                    lvy = 0;
                    yPos = oldYPos;
                    break;
                }
            }
        }
        game.entities.update(this);
        // Each face probe shifts the box by STEP times the face's offsets, and every listed box
        // overlapping the probe counts as touching that face, so one neighbor can trigger several
        // faces.
        for(Face f : Face.values()) {
            double minX = xPos + STEP * f.getOffsetX();
            double minY = yPos + STEP * f.getOffsetY();
            double maxX = minX + width;
            double maxY = minY + height;
            list.stream().filter((ent) -> (ent.isColliding(minX, minY, maxX, maxY))).forEach((ent) -> {
                onCollide(f, ent);
            });
        }
    }
    
    public void onCollide(Face f, Entity ent) {
        switch (f) {
            // Math.abs sets the sign instead of flipping it, so repeated calls for the same face
            // in one tick agree.
            case UP -> {
                vy = Math.abs(vy);
            }
            case DOWN -> {
                vy = -Math.abs(vy);
            }
            case LEFT -> {
                vx = Math.abs(vx);
            }
            case RIGHT -> {
                vx = -Math.abs(vx);
            }
        }
    }
    
    public void renderTick(float lag) {
        Shader.getColorRenderer().setDepth((float) yPos);
        // lag blends the last and current positions: lastXPos 10, xPos 12 and lag 0.5 draw at 11.
        float x = (float) (lastXPos + (xPos - lastXPos) * lag);
        float y = (float) (lastYPos + (yPos - lastYPos) * lag);
        Shader.getColorRenderer().drawRectangle(x, y, (float) (x + width), (float) (y + height), 0x770000FF);
    }
    
    public double getX() {
        return xPos;
    }
    
    public double getY() {
        return yPos;
    }
    
    public void setPosition(double x, double y) {
        // Neither the BoxList cell nor lastXPos/lastYPos changes here.
        xPos = x;
        yPos = y;
    }

    @Override
    public double getCenterX() {
        return xPos + width / 2;
    }

    @Override
    public double getCenterY() {
        return yPos + height / 2;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }
    
    @Override
    public BoxList.Node getNode() {
        return node;
    }
    
}
