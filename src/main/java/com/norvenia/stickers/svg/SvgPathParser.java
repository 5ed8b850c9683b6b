/*
 * Reads SVG path data one command at a time and replays it on an SvgPathBuilder as absolute,
 * scaled moves, lines, cubics and arcs. It keeps the current point, the subpath start for closing,
 * and the last control point that S and T reflect. It pushes the pen position into the builder
 * before each command. A number where a command letter is expected repeats the previous command,
 * and a repeated moveto becomes a lineto. Quadratics are raised to cubics, and arcs are converted
 * from endpoint to center form before reaching the path.
 */
package com.norvenia.stickers.svg;

import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

public class SvgPathParser {
    static float DEFAULT_DPI = 72f;
    /**
     * Parses a single SVG path string into the given builder and returns it.
     */
    public static SvgPathBuilder parse(String pathString, float scale, SvgPathBuilder path) {
        int n = pathString.length();
        PathTokenizer tokenizer = new PathTokenizer(pathString, 0);
        tokenizer.skipSeparators();

        float currentX = 0;
        float currentY = 0;
        float ctrlPointX = 0;
        float ctrlPointY = 0;
        float startX = 0;
        float startY = 0;
        char prevCmd = 'x'; // dummy default
        RectF bounds = new RectF();
        while (tokenizer.position < n) {
            // Sets the builder's pen before the command so its relative moves and smoothing start
            // from the right point.
            path.setCurrentState(currentX, currentY, ctrlPointX, ctrlPointY);
            char cmd = pathString.charAt(tokenizer.position);

            // In 'M 10 10 20 20' the second pair is read as L. The tokenizer is not advanced here
            // because the character begins a number. With no earlier command, prevCmd keeps its
            // dummy value, which falls to the default branch.
            if ((Character.isDigit(cmd)) || (cmd == '.') || (cmd == '-')) {
                if (prevCmd == 'M')
                    cmd = 'L';
                else if (prevCmd == 'm')
                    cmd = 'l';
                else
                    cmd = prevCmd;
            }
            else {
                tokenizer.advance();
            }
            path.computeBounds(bounds, true);
            prevCmd = cmd;

            boolean wasCurve = false;
            switch (cmd) {
                case 'm':
                case 'M': //  Moveto
                    float x = tokenizer.nextFloat() * scale;
                    float y = tokenizer.nextFloat() * scale;
                    if (cmd == 'm') {
                        // rMoveTo adds the builder's current point to the offset itself; x and y
                        // are made absolute afterwards only for the parser's own tracking.
                        path.rMoveTo(x, y);
                        x += currentX;
                        y += currentY;
                    } else {
                        path.moveTo(x, y);
                    }
                    startX = currentX = x;
                    startY = currentY = y;
                    ctrlPointX = x;
                    ctrlPointY = y;
                    break;
                case 'z':
                case 'Z': // Closepath
                    // After close, the pen returns to the subpath start, which later relative
                    // commands measure from.
                    path.close();
                    currentX = startX;
                    currentY = startY;
                    ctrlPointX = startX;
                    ctrlPointY = startY;
                    break;
                case 'l':
                case 'L': //  Lineto
                {
                    x = tokenizer.nextFloat() * scale;
                    y = tokenizer.nextFloat() * scale;
                    if (cmd == 'l') {
                        path.rLineTo(x, y);
                        x += currentX;
                        y += currentY;
                    } else {
                        path.lineTo(x, y);
                    }
                    // currentPoint = x,y
                    currentX = x;
                    currentY = y;
                    // reflective point = current point
                    ctrlPointX = x;
                    ctrlPointY = y;
                    break;
                }
                case 'h':
                case 'H': // Horizontal lineTo
                    x = tokenizer.nextFloat() * scale;
                    if (cmd == 'h') {
                        // h and v keep the other coordinate, so the relative form passes 0 for it
                        // and the absolute form the current value.
                        path.rLineTo(x, 0);
                        x += currentX;
                    } else {
                        path.lineTo(x, currentY);
                    }
                    // currentPoint = x, ;
                    currentX = x;
                    // reflective point = current point
                    ctrlPointX = x;
                    ctrlPointY = currentY;

                    break;
                case 'v':
                case 'V': // Vertical lineTo
                    y = tokenizer.nextFloat() * scale;
                    if (cmd == 'v') {
                        path.rLineTo(0, y);
                        y += currentY;
                    } else {
                        path.lineTo(currentX, y);
                    }
                    // currentPoint = ,y
                    currentY = y;
                    // reflective point = current point
                    ctrlPointX = currentX;
                    ctrlPointY = y;
                    break;
                case 'c':
                case 'C': // Curveto
                {
                    float x1 = tokenizer.nextFloat() * scale;
                    float y1 = tokenizer.nextFloat() * scale;
                    float x2 = tokenizer.nextFloat() * scale;
                    float y2 = tokenizer.nextFloat() * scale;
                    x = tokenizer.nextFloat() * scale;
                    y = tokenizer.nextFloat() * scale;
                    // In the relative form, all three points are offsets from the same starting
                    // point, not from each other.
                    if (cmd == 'c') {
                        x1 += currentX;
                        x2 += currentX;
                        x += currentX;
                        y1 += currentY;
                        y2 += currentY;
                        y += currentY;
                    }

                    // C = (x1,y1)
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    currentX = x;
                    currentY = y;
                    // reflective point = second control point
                    ctrlPointX = x2;
                    ctrlPointY = y2;
                    wasCurve = true;
                    break;
                }
                case 's':
                case 'S': // Smooth curveTo
                {
                    // xyPair2 = (x2,y2)
                    float x2 = tokenizer.nextFloat() * scale;
                    float y2 = tokenizer.nextFloat() * scale;
                    // xyPair = (x,y)
                    x = tokenizer.nextFloat() * scale;
                    y = tokenizer.nextFloat() * scale;
                    if (cmd == 's') {
                        x2 += currentX;
                        x += currentX;
                        y2 += currentY;
                        y += currentY;
                    }

                    // C = reflective point
                    float rx = 2 * currentX - ctrlPointX;
                    float ry = 2 * currentY - ctrlPointY;
                    path.cubicTo(rx, ry, x2, y2, x, y);
                    currentX = x;
                    currentY = y;
                    // reflective point = second control point
                    ctrlPointX = x2;
                    ctrlPointY = y2;
                    wasCurve = true;
                    break;
                }
                case 'q':
                case 'Q': // Quadratic Belzier curve
                {
                    // (x1,y1)
                    float x1 = tokenizer.nextFloat() * scale;
                    float y1 = tokenizer.nextFloat() * scale;
                    // (x,y)
                    x = tokenizer.nextFloat() * scale;
                    y = tokenizer.nextFloat() * scale;
                    if (cmd == 'q') {
                        x += currentX;
                        y += currentY;
                        x1 += currentX;
                        y1 += currentY;
                    }

                    quadTo(path, currentX, currentY, x1, y1, x, y);

                    currentX = x;
                    currentY = y;
                    // reflective point = control point
                    ctrlPointX = x1;
                    ctrlPointY = y1;
                    wasCurve = true;
                    break;
                }
                case 't':
                case 'T': // Smooth quadraticBelzierCurveTo
                {
                    // (x,y)
                    x = tokenizer.nextFloat() * scale;
                    y = tokenizer.nextFloat() * scale;
                    if (cmd == 't') {
                        x += currentX;
                        y += currentY;
                    }

                    // control point c1: the previous control point reflected about the current point
                    float c1x = 2 * currentX - ctrlPointX;
                    float c1y = 2 * currentY - ctrlPointY;
                    quadTo(path, currentX, currentY, c1x, c1y, x, y);

                    currentX = x;
                    currentY = y;
                    ctrlPointX = c1x;
                    ctrlPointY = c1y;
                    wasCurve = true;
                    break;
                }
                case 'a':
                case 'A': // Elliptical arc
                {
                    final float rx = tokenizer.nextFloat() * scale;
                    final float ry = tokenizer.nextFloat() * scale;
                    // The rotation is an angle in degrees and is not scaled; each flag counts as
                    // set only when it reads as 1.
                    final float rotateX = tokenizer.nextFloat();
                    final int arcLargeFlag = (int) tokenizer.nextFloat();
                    final int arcSweepFlag = (int) tokenizer.nextFloat();
                    x = tokenizer.nextFloat() * scale;
                    y = tokenizer.nextFloat() * scale;
                    if (cmd == 'a') {
                        x += currentX;
                        y += currentY;
                    }
                    float x2 = currentX;
                    float y2 = currentY;

                    addSvgArc(path, x2, y2, x, y, rx, ry, rotateX,
                            arcLargeFlag == 1, arcSweepFlag == 1);
                    currentX = x;
                    currentY = y;
                    ctrlPointX = currentX;
                    ctrlPointY = currentY;
                    break;
                }
                default:
                    // The letter was already consumed above, so this skips one more character.
                    Log.w("SVG", "Invalid path command: " + cmd);
                    tokenizer.advance();
            }
            // Only left the reflective points valid if it wasn't a curve.
            if (!wasCurve) {
                ctrlPointX = currentX;
                ctrlPointY = currentY;
            }
            tokenizer.skipSeparators();
        }
        return path;
    }

    /**
     * Adds a quadratic curve as the cubic of the same shape, through cubicTo so that the builder's
     * listener and smoothing see it.
     */
    private static void quadTo(Path path, float x0, float y0, float x1, float y1, float x, float y) {
        // Each cubic control lies two thirds of the way from an end point to the quadratic
        // control: start (0, 0), control (3, 3) and end (6, 0) give (2, 2) and (4, 2).
        path.cubicTo(x0 + 2f / 3f * (x1 - x0), y0 + 2f / 3f * (y1 - y0),
                x + 2f / 3f * (x1 - x), y + 2f / 3f * (y1 - y), x, y);
    }

    /**
     * Adds an elliptical arc from (x0, y0) to (x1, y1) to the given path.
     *
     * @param path  the path to add the arc to
     * @param x0    the x coordinate of the start of the arc
     * @param y0    the y coordinate of the start of the arc
     * @param x1    the x coordinate of the end of the arc
     * @param y1    the y coordinate of the end of the arc
     * @param r0    the radius in the X direction
     * @param r1    the radius in the Y direction
     * @param angle the rotation angle in degrees relative to the x axis
     * @param largeArcFlag the large arc flag
     * @param sweepFlag the sweep flag
     */
    private static void addSvgArc(Path path, double x0, double y0, double x1, double y1,
                                  double r0, double r1, double angle, boolean largeArcFlag, boolean sweepFlag) {
        // Half the vector from end to start, rotated by -angle into the ellipse's own axes, gives
        // the start relative to the chord midpoint as (x1_, y1_).
        double dx2 = (x0 - x1) / 2.0;
        double dy2 = (y0 - y1) / 2.0;
        angle = Math.toRadians(angle % 360.0);
        double cosAngle = Math.cos(angle);
        double sinAngle = Math.sin(angle);

        double x1_ = (cosAngle * dx2 + sinAngle * dy2);
        double y1_ = (-sinAngle * dx2 + cosAngle * dy2);

        r0 = Math.abs(r0);
        r1 = Math.abs(r1);
        double r0_2 = r0 * r0;
        double r1_2 = r1 * r1;
        double x1_2 = x1_ * x1_;
        double y1_2 = y1_ * y1_;
        double lambda = (x1_2 / r0_2) + (y1_2 / r1_2);
        // When lambda is above 1, the radii cannot reach both ends, so both are scaled by
        // sqrt(lambda) to the smallest ellipse that does. From (0, 0) to (10, 0) with radius 2,
        // lambda is 6.25, the radii become 5, and the center falls on the midpoint (5, 0).
        if (lambda > 1) {
            r0 = Math.abs(Math.sqrt(lambda) * r0);
            r1 = Math.abs(Math.sqrt(lambda) * r1);
            r0_2 = r0 * r0;
            r1_2 = r1 * r1;
        }
        double radicand = (r0_2 * r1_2 - r0_2 * y1_2 - r1_2 * x1_2) /
                (r0_2 * y1_2 + r1_2 * x1_2);
        // Rounding after that scaling can leave the radicand just below 0, so it is clamped. The
        // sign picks one of the two possible centers, negative when both flags match.
        double coeff = Math.sqrt(radicand < 0 ? 0 : radicand) * (largeArcFlag == sweepFlag ? -1 : 1);
        double cx_ = coeff * (r0 * y1_ / r1);
        double cy_ = coeff * -(r1 * x1_ / r0);
        double cx = cosAngle * (cx_) - sinAngle * (cy_) + (x0 + x1) / 2.0;
        double cy = sinAngle * (cx_) + cosAngle * (cy_) + (y0 + y1) / 2.0;

        // u and v are the directions from the center to the start and end in unit-ellipse terms.
        // theta1 is the start angle, signed by uy, and dTheta is the angle between them, signed by
        // their cross product.
        double ux = (x1_ - cx_) / r0;
        double uy = (y1_ - cy_) / r1;
        double vx = (-x1_ - cx_) / r0;
        double vy = (-y1_ - cy_) / r1;
        double theta1 = Math.toDegrees((uy < 0 ? -1.0 : 1.0) * Math.acos(ux / Math.sqrt(ux * ux + uy * uy)));
        double dTheta = Math.toDegrees((ux * vy - vx * uy < 0 ? -1.0 : 1.0)
                * Math.acos((uy * vy + ux * vx) / Math.sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy))));
        // The sweep is turned to the direction the flag asks for, negative when false and positive
        // when true, by adding or removing a full turn.
        if (!sweepFlag && dTheta > 0) {
            dTheta -= 360.0;
        } else if (sweepFlag && dTheta < 0) {
            dTheta += 360.0;
        }
        dTheta %= 360;
        theta1 %= 360;

        RectF lightRectF = new RectF(
                (float) (cx - r0),
                (float) (cy - r1),
                (float) (cx + r0),
                (float) (cy + r1)
        );

        // The arc uses the box of the two radii around the center with angles in degrees;
        // forceMoveTo false joins it to the current point with a line when they differ.
        path.arcTo(lightRectF, (float)theta1, (float)dTheta, false);
    }

}
