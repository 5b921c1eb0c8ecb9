package ch.ntb.HeliX.physics.Helicopter_V1_1;

import Jama.Matrix;

import ch.ntb.HeliX.utils.MatrixOperations;

/**
 * This class represents a small surface of the body of the helicopter which
 * creates drag
 *
 */

public class FaceModel {

    private double cw;

    private double area;

    private Matrix point;

    private Matrix normal;

    private Matrix localTorque;

    private Matrix localForce;

    /**
     * @param point a point on the helicopter body where the face in the airflow
     * is located
     * @param area the area of the face
     * @param cw the cw-value of the face
     * @param normal the outer normal of the face
     */
    public FaceModel(Matrix point, double area, double cw, Matrix normal) {
        this.point = point;
        this.area = area;
        this.cw = cw;
        this.normal = normal;
        // The force direction is the inverted outer normal. It is computed once, here.
        localForce = normal.times(-1);
        // Both derived vectors are fixed at construction. Changing point or normal later through
        // the setters leaves localForce and localTorque as they were computed here.
        localTorque = MatrixOperations.crossProduct(normal, point);
    }
    public double getArea() {
        return area;
    }
    public void setArea(double area) {
        this.area = area;
    }
    public double getCw() {
        return cw;
    }
    public void setCw(double cw) {
        this.cw = cw;
    }

    public Matrix getLocalForce() {
        return localForce;
    }

    public void setLocalForce(Matrix localForce) {
        this.localForce = localForce;
    }

    public Matrix getLocalTorque() {
        return localTorque;
    }

    public void setLocalTorque(Matrix localTorque) {
        this.localTorque = localTorque;
    }
    public Matrix getNormal() {
        return normal;
    }

    public void setNormal(Matrix normal) {
        this.normal = normal;
    }
    public Matrix getPoint() {
        return point;
    }

    public void setPoint(Matrix point) {
        this.point = point;
    }

} // FaceModel
