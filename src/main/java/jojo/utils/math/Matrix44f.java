package jojo.utils.math;

/**
 * Matrix for 4 dimensions.
 * 
 * When we multiply the Matrix must looks like this:
 * 
 * M[0] M[4] M[8] M[12]
 * M[1] M[5] M[9] M[13]
 * M[2] M[6] M[10] M[14]
 * M[3] M[7] M[11] M[15]
 * 
 * Use makeTranslation() Instead of setTranslation() to change the matrix.
 * setTranslation()is only intended to be called on a matrix 
 * that has just been reset to identity with makeIdentity();
 */
public class Matrix44f {

	// Temporary matrix for internally use without allocation
	public static Matrix44f tmpMatrix = new Matrix44f();
	
	/**
	 * Element index = column*4 + row in the layout of the class comment, so elements 12, 13 and 14
	 * hold the translation.
	 */
	public float[] mat = new float[16];

	/**
	 * mat keeps Java's default of all zeros, not identity, so methods that require an identity
	 * start need makeIdentity or a make... call first.
	 */
	public Matrix44f() {
		
	}
	
	public Matrix44f(Matrix44f src) {
		// Values are copied, so the new matrix does not share src's array.
		copyMatrix(src);
	}

	public Matrix44f(boolean makeIdentity) {
		if(makeIdentity) makeIdentity();
	}
	
	public Matrix33f GetMatrix33f() {
		// Elements 0..2, 4..6 and 8..10 are passed, which drops 3, 7, 11 and the translation.
		return new Matrix33f( mat[0], mat[1], mat[2], 
							  mat[4], mat[5], mat[6], 
							  mat[8], mat[9], mat[10] );
	}
	
	public static void copyMatrix(Matrix44f src, Matrix44f dest) {
		dest.mat[0] = src.mat[0];
		dest.mat[1] = src.mat[1];
		dest.mat[2] = src.mat[2];
		dest.mat[3] = src.mat[3];
		dest.mat[4] = src.mat[4];
		dest.mat[5] = src.mat[5];
		dest.mat[6] = src.mat[6];
		dest.mat[7] = src.mat[7];
		dest.mat[8] = src.mat[8];
		dest.mat[9] = src.mat[9];
		dest.mat[10] = src.mat[10];
		dest.mat[11] = src.mat[11];
		dest.mat[12] = src.mat[12];
		dest.mat[13] = src.mat[13];
		dest.mat[14] = src.mat[14];
		dest.mat[15] = src.mat[15];
	}

	public void copyMatrix(Matrix44f src) {
		mat[0] = src.mat[0];
		mat[1] = src.mat[1];
		mat[2] = src.mat[2];
		mat[3] = src.mat[3];
		mat[4] = src.mat[4];
		mat[5] = src.mat[5];
		mat[6] = src.mat[6];
		mat[7] = src.mat[7];
		mat[8] = src.mat[8];
		mat[9] = src.mat[9];
		mat[10] = src.mat[10];
		mat[11] = src.mat[11];
		mat[12] = src.mat[12];
		mat[13] = src.mat[13];
		mat[14] = src.mat[14];
		mat[15] = src.mat[15];
	}

	/**
	 * newVal needs at least 16 elements. Extra elements are ignored, and fewer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void copyMatrix(float newVal[]) {
		mat[0] = newVal[0];
		mat[1] = newVal[1];
		mat[2] = newVal[2];
		mat[3] = newVal[3];
		mat[4] = newVal[4];
		mat[5] = newVal[5];
		mat[6] = newVal[6];
		mat[7] = newVal[7];
		mat[8] = newVal[8];
		mat[9] = newVal[9];
		mat[10] = newVal[10];
		mat[11] = newVal[11];
		mat[12] = newVal[12];
		mat[13] = newVal[13];
		mat[14] = newVal[14];
		mat[15] = newVal[15];
	}

	/**
	 * Computes a 4x4 identity matrix in Initialization (creation) routine
	 */
	public void makeIdentity() {
		mat[0] = 1.0f;
		mat[1] = 0;
		mat[2] = 0;
		mat[3] = 0;
		mat[4] = 0;
		mat[5] = 1.0f;
		mat[6] = 0;
		mat[7] = 0;
		mat[8] = 0;
		mat[9] = 0;
		mat[10] = 1.0f;
		mat[11] = 0;
		mat[12] = 0;
		mat[13] = 0;
		mat[14] = 0;
		mat[15] = 1.0f;
	}
	
	/**
	 * Sets all 16 elements of the matrix to zero
	 */
	public void zeroMatrix() {
		mat[0] = 0.0f;
		mat[1] = 0;
		mat[2] = 0;
		mat[3] = 0;
		mat[4] = 0;
		mat[5] = 0.0f;
		mat[6] = 0;
		mat[7] = 0;
		mat[8] = 0;
		mat[9] = 0;
		mat[10] = 0.0f;
		mat[11] = 0;
		mat[12] = 0;
		mat[13] = 0;
		mat[14] = 0;
		mat[15] = 0.0f;
	}
	
	public String makeStingMatrix() {
		// Each printed line is four consecutive elements, which is one column in the class-comment
		// layout. The printout is therefore the transpose of that diagram, with the translation on
		// the last line.
		return "[" + mat[0] + "] [" + mat[1] + "] [" + mat[2] + "] [" + mat[3] + "]\n" + 
				"[" + mat[4] + "] [" + mat[5] + "] [" + mat[6] + "] [" + mat[7] + "]\n" + 
				"[" + mat[8] + "] [" + mat[9] + "] [" + mat[10] + "] [" + mat[11] + "]\n"+ 
				"[" + mat[12] + "] [" + mat[13] + "] [" + mat[14] + "] [" + mat[15] + "]\n";
	}

	@Override
	public String toString() {
		return makeStingMatrix();
	}

	/**
	 * translate the Matrix and pre-multiplies the matrix
	 * @param vector Translation Vector
	 */
	public void preTranslate(Vec3f vector) {
		// The current basis is applied to the vector, so the offset is rotated and scaled before
		// it reaches the translation. With mat[0] = 2 and otherwise identity, (1, 0, 0) moves
		// mat[12] from 0 to 2.
		mat[12] += vector.X * mat[0] + vector.Y * mat[4] + vector.Z * mat[8];
		mat[13] += vector.X * mat[1] + vector.Y * mat[5] + vector.Z * mat[9];
		mat[14] += vector.X * mat[2] + vector.Y * mat[6] + vector.Z * mat[10];
		mat[15] += vector.X * mat[3] + vector.Y * mat[7] + vector.Z * mat[11];
	}

	/**
	 * translate the Matrix and post-multiplies the matrix with the translation.
	 * @param vector Translation Vector
	 */
	public void postTranslate(Vec3f vector) {
		// Each column shifts by its w element times the vector. On an affine matrix (3, 7 and 11
		// zero, 15 one) only 12..14 change, and they change by exactly the vector: with mat[0] =
		// 2, (1, 0, 0) moves mat[12] from 0 to 1.
		mat[0] += mat[3] * vector.X;
		mat[1] += mat[3] * vector.Y;
		mat[2] += mat[3] * vector.Z;
		mat[4] += mat[7] * vector.X;
		mat[5] += mat[7] * vector.Y;
		mat[6] += mat[7] * vector.Z;
		mat[8] += mat[11] * vector.X;
		mat[9] += mat[11] * vector.Y;
		mat[10] += mat[11] * vector.Z;
		mat[12] += mat[15] * vector.X;
		mat[13] += mat[15] * vector.Y;
		mat[14] += mat[15] * vector.Z;
	}

	// Common

	/**
	 * Transpose the Matrix
	 * 
	 * @param matrix Transposed matrix
	 */
	public void transpose(Matrix44f matrix) {
		// matrix must be another object, because mat[1] is written from matrix.mat[4] before
		// mat[4] reads matrix.mat[1].
		mat[0] = matrix.mat[0];
		mat[1] = matrix.mat[4];
		mat[2] = matrix.mat[8];
		mat[3] = matrix.mat[12];

		mat[4] = matrix.mat[1];
		mat[5] = matrix.mat[5];
		mat[6] = matrix.mat[9];
		mat[7] = matrix.mat[13];

		mat[8] = matrix.mat[2];
		mat[9] = matrix.mat[6];
		mat[10] = matrix.mat[10];
		mat[11] = matrix.mat[14];

		mat[12] = matrix.mat[3];
		mat[13] = matrix.mat[7];
		mat[14] = matrix.mat[11];
		mat[15] = matrix.mat[15];
	}

	/**
	 * Multiply two Matrix's
	 * 
	 * @param matrix1 first matrix
	 * @param matrix2 second matrix
	 * @param res destination matrix
	 */
	public static void matrixMultiply(float[] matrix1, float[] matrix2, float[] res) {

		// If res is the same array as an input, storing into it would change values that later
		// sums still read, so all sixteen results are held in locals first. The check compares
		// references only; separate arrays that hold equal values take the direct path.
		if ((res == matrix1) || (res == matrix2)) {
			float f0 = ((matrix1[0] * matrix2[0]) + (matrix1[1] * matrix2[4]) + (matrix1[2] * matrix2[8]) + (matrix1[3] * matrix2[12]));
			float f1 = ((matrix1[0] * matrix2[1]) + (matrix1[1] * matrix2[5]) + (matrix1[2] * matrix2[9]) + (matrix1[3] * matrix2[13]));
			float f2 = ((matrix1[0] * matrix2[2]) + (matrix1[1] * matrix2[6]) + (matrix1[2] * matrix2[10]) + (matrix1[3] * matrix2[14]));
			float f3 = ((matrix1[0] * matrix2[3]) + (matrix1[1] * matrix2[7]) + (matrix1[2] * matrix2[11]) + (matrix1[3] * matrix2[15]));

			float f4 = ((matrix1[4] * matrix2[0]) + (matrix1[5] * matrix2[4]) + (matrix1[6] * matrix2[8]) + (matrix1[7] * matrix2[12]));
			float f5 = ((matrix1[4] * matrix2[1]) + (matrix1[5] * matrix2[5]) + (matrix1[6] * matrix2[9]) + (matrix1[7] * matrix2[13]));
			float f6 = ((matrix1[4] * matrix2[2]) + (matrix1[5] * matrix2[6]) + (matrix1[6] * matrix2[10]) + (matrix1[7] * matrix2[14]));
			float f7 = ((matrix1[4] * matrix2[3]) + (matrix1[5] * matrix2[7]) + (matrix1[6] * matrix2[11]) + (matrix1[7] * matrix2[15]));

			float f8 = ((matrix1[8] * matrix2[0]) + (matrix1[9] * matrix2[4]) + (matrix1[10] * matrix2[8]) + (matrix1[11] * matrix2[12]));
			float f9 = ((matrix1[8] * matrix2[1]) + (matrix1[9] * matrix2[5]) + (matrix1[10] * matrix2[9]) + (matrix1[11] * matrix2[13]));
			float f10 = ((matrix1[8] * matrix2[2]) + (matrix1[9] * matrix2[6]) + (matrix1[10] * matrix2[10]) + (matrix1[11] * matrix2[14]));
			float f11 = ((matrix1[8] * matrix2[3]) + (matrix1[9] * matrix2[7]) + (matrix1[10] * matrix2[11]) + (matrix1[11] * matrix2[15]));

			float f12 = ((matrix1[12] * matrix2[0]) + (matrix1[13] * matrix2[4]) + (matrix1[14] * matrix2[8]) + (matrix1[15] * matrix2[12]));
			float f13 = ((matrix1[12] * matrix2[1]) + (matrix1[13] * matrix2[5]) + (matrix1[14] * matrix2[9]) + (matrix1[15] * matrix2[13]));
			float f14 = ((matrix1[12] * matrix2[2]) + (matrix1[13] * matrix2[6]) + (matrix1[14] * matrix2[10]) + (matrix1[15] * matrix2[14]));
			float f15 = ((matrix1[12] * matrix2[3]) + (matrix1[13] * matrix2[7]) + (matrix1[14] * matrix2[11]) + (matrix1[15] * matrix2[15]));

			res[0] = f0;
			res[1] = f1;
			res[2] = f2;
			res[3] = f3;

			res[4] = f4;
			res[5] = f5;
			res[6] = f6;
			res[7] = f7;

			res[8] = f8;
			res[9] = f9;
			res[10] = f10;
			res[11] = f11;

			res[12] = f12;
			res[13] = f13;
			res[14] = f14;
			res[15] = f15;
		} else {
			// Element r*4+c is the sum over k of matrix1[r*4+k] * matrix2[k*4+c], so groups of
			// four consecutive elements act as rows of the product. An identity on either side
			// returns the other operand unchanged.
			res[0] = ((matrix1[0] * matrix2[0]) + (matrix1[1] * matrix2[4]) + (matrix1[2] * matrix2[8]) + (matrix1[3] * matrix2[12]));
			res[1] = ((matrix1[0] * matrix2[1]) + (matrix1[1] * matrix2[5]) + (matrix1[2] * matrix2[9]) + (matrix1[3] * matrix2[13]));
			res[2] = ((matrix1[0] * matrix2[2]) + (matrix1[1] * matrix2[6]) + (matrix1[2] * matrix2[10]) + (matrix1[3] * matrix2[14]));
			res[3] = ((matrix1[0] * matrix2[3]) + (matrix1[1] * matrix2[7]) + (matrix1[2] * matrix2[11]) + (matrix1[3] * matrix2[15]));

			res[4] = ((matrix1[4] * matrix2[0]) + (matrix1[5] * matrix2[4]) + (matrix1[6] * matrix2[8]) + (matrix1[7] * matrix2[12]));
			res[5] = ((matrix1[4] * matrix2[1]) + (matrix1[5] * matrix2[5]) + (matrix1[6] * matrix2[9]) + (matrix1[7] * matrix2[13]));
			res[6] = ((matrix1[4] * matrix2[2]) + (matrix1[5] * matrix2[6]) + (matrix1[6] * matrix2[10]) + (matrix1[7] * matrix2[14]));
			res[7] = ((matrix1[4] * matrix2[3]) + (matrix1[5] * matrix2[7]) + (matrix1[6] * matrix2[11]) + (matrix1[7] * matrix2[15]));

			res[8] = ((matrix1[8] * matrix2[0]) + (matrix1[9] * matrix2[4]) + (matrix1[10] * matrix2[8]) + (matrix1[11] * matrix2[12]));
			res[9] = ((matrix1[8] * matrix2[1]) + (matrix1[9] * matrix2[5]) + (matrix1[10] * matrix2[9]) + (matrix1[11] * matrix2[13]));
			res[10] = ((matrix1[8] * matrix2[2]) + (matrix1[9] * matrix2[6]) + (matrix1[10] * matrix2[10]) + (matrix1[11] * matrix2[14]));
			res[11] = ((matrix1[8] * matrix2[3]) + (matrix1[9] * matrix2[7]) + (matrix1[10] * matrix2[11]) + (matrix1[11] * matrix2[15]));

			res[12] = ((matrix1[12] * matrix2[0]) + (matrix1[13] * matrix2[4]) + (matrix1[14] * matrix2[8]) + (matrix1[15] * matrix2[12]));
			res[13] = ((matrix1[12] * matrix2[1]) + (matrix1[13] * matrix2[5]) + (matrix1[14] * matrix2[9]) + (matrix1[15] * matrix2[13]));
			res[14] = ((matrix1[12] * matrix2[2]) + (matrix1[13] * matrix2[6]) + (matrix1[14] * matrix2[10]) + (matrix1[15] * matrix2[14]));
			res[15] = ((matrix1[12] * matrix2[3]) + (matrix1[13] * matrix2[7]) + (matrix1[14] * matrix2[11]) + (matrix1[15] * matrix2[15]));
		}
	}

	/**
	 * Multiply two Matrix's
	 * 
	 * @param matrix1 first matrix
	 * @param matrix2 second matrix
	 */
	public void matrixMultiply(Matrix44f matrix1, Matrix44f matrix2) {
		// Same reason as the array version: when this is an operand, results are buffered so that
		// no input element is overwritten before it is read.
		if ((this == matrix1) || (this == matrix2)) {
			float f0 = ((matrix1.mat[0] * matrix2.mat[0]) + (matrix1.mat[1] * matrix2.mat[4]) + (matrix1.mat[2] * matrix2.mat[8]) + (matrix1.mat[3] * matrix2.mat[12]));
			float f1 = ((matrix1.mat[0] * matrix2.mat[1]) + (matrix1.mat[1] * matrix2.mat[5]) + (matrix1.mat[2] * matrix2.mat[9]) + (matrix1.mat[3] * matrix2.mat[13]));
			float f2 = ((matrix1.mat[0] * matrix2.mat[2]) + (matrix1.mat[1] * matrix2.mat[6]) + (matrix1.mat[2] * matrix2.mat[10]) + (matrix1.mat[3] * matrix2.mat[14]));
			float f3 = ((matrix1.mat[0] * matrix2.mat[3]) + (matrix1.mat[1] * matrix2.mat[7]) + (matrix1.mat[2] * matrix2.mat[11]) + (matrix1.mat[3] * matrix2.mat[15]));
			float f4 = ((matrix1.mat[4] * matrix2.mat[0]) + (matrix1.mat[5] * matrix2.mat[4]) + (matrix1.mat[6] * matrix2.mat[8]) + (matrix1.mat[7] * matrix2.mat[12]));
			float f5 = ((matrix1.mat[4] * matrix2.mat[1]) + (matrix1.mat[5] * matrix2.mat[5]) + (matrix1.mat[6] * matrix2.mat[9]) + (matrix1.mat[7] * matrix2.mat[13]));
			float f6 = ((matrix1.mat[4] * matrix2.mat[2]) + (matrix1.mat[5] * matrix2.mat[6]) + (matrix1.mat[6] * matrix2.mat[10]) + (matrix1.mat[7] * matrix2.mat[14]));
			float f7 = ((matrix1.mat[4] * matrix2.mat[3]) + (matrix1.mat[5] * matrix2.mat[7]) + (matrix1.mat[6] * matrix2.mat[11]) + (matrix1.mat[7] * matrix2.mat[15]));
			float f8 = ((matrix1.mat[8] * matrix2.mat[0]) + (matrix1.mat[9] * matrix2.mat[4]) + (matrix1.mat[10] * matrix2.mat[8]) + (matrix1.mat[11] * matrix2.mat[12]));
			float f9 = ((matrix1.mat[8] * matrix2.mat[1]) + (matrix1.mat[9] * matrix2.mat[5]) + (matrix1.mat[10] * matrix2.mat[9]) + (matrix1.mat[11] * matrix2.mat[13]));
			float f10 = ((matrix1.mat[8] * matrix2.mat[2]) + (matrix1.mat[9] * matrix2.mat[6]) + (matrix1.mat[10] * matrix2.mat[10]) + (matrix1.mat[11] * matrix2.mat[14]));
			float f11 = ((matrix1.mat[8] * matrix2.mat[3]) + (matrix1.mat[9] * matrix2.mat[7]) + (matrix1.mat[10] * matrix2.mat[11]) + (matrix1.mat[11] * matrix2.mat[15]));
			float f12 = ((matrix1.mat[12] * matrix2.mat[0]) + (matrix1.mat[13] * matrix2.mat[4]) + (matrix1.mat[14] * matrix2.mat[8]) + (matrix1.mat[15] * matrix2.mat[12]));
			float f13 = ((matrix1.mat[12] * matrix2.mat[1]) + (matrix1.mat[13] * matrix2.mat[5]) + (matrix1.mat[14] * matrix2.mat[9]) + (matrix1.mat[15] * matrix2.mat[13]));
			float f14 = ((matrix1.mat[12] * matrix2.mat[2]) + (matrix1.mat[13] * matrix2.mat[6]) + (matrix1.mat[14] * matrix2.mat[10]) + (matrix1.mat[15] * matrix2.mat[14]));
			float f15 = ((matrix1.mat[12] * matrix2.mat[3]) + (matrix1.mat[13] * matrix2.mat[7]) + (matrix1.mat[14] * matrix2.mat[11]) + (matrix1.mat[15] * matrix2.mat[15]));
			mat[0] = f0;
			mat[1] = f1;
			mat[2] = f2;
			mat[3] = f3;
			mat[4] = f4;
			mat[5] = f5;
			mat[6] = f6;
			mat[7] = f7;
			mat[8] = f8;
			mat[9] = f9;
			mat[10] = f10;
			mat[11] = f11;
			mat[12] = f12;
			mat[13] = f13;
			mat[14] = f14;
			mat[15] = f15;
		} else {
			mat[0] = ((matrix1.mat[0] * matrix2.mat[0]) + (matrix1.mat[1] * matrix2.mat[4]) + (matrix1.mat[2] * matrix2.mat[8]) + (matrix1.mat[3] * matrix2.mat[12]));
			mat[1] = ((matrix1.mat[0] * matrix2.mat[1]) + (matrix1.mat[1] * matrix2.mat[5]) + (matrix1.mat[2] * matrix2.mat[9]) + (matrix1.mat[3] * matrix2.mat[13]));
			mat[2] = ((matrix1.mat[0] * matrix2.mat[2]) + (matrix1.mat[1] * matrix2.mat[6]) + (matrix1.mat[2] * matrix2.mat[10]) + (matrix1.mat[3] * matrix2.mat[14]));
			mat[3] = ((matrix1.mat[0] * matrix2.mat[3]) + (matrix1.mat[1] * matrix2.mat[7]) + (matrix1.mat[2] * matrix2.mat[11]) + (matrix1.mat[3] * matrix2.mat[15]));
			mat[4] = ((matrix1.mat[4] * matrix2.mat[0]) + (matrix1.mat[5] * matrix2.mat[4]) + (matrix1.mat[6] * matrix2.mat[8]) + (matrix1.mat[7] * matrix2.mat[12]));
			mat[5] = ((matrix1.mat[4] * matrix2.mat[1]) + (matrix1.mat[5] * matrix2.mat[5]) + (matrix1.mat[6] * matrix2.mat[9]) + (matrix1.mat[7] * matrix2.mat[13]));
			mat[6] = ((matrix1.mat[4] * matrix2.mat[2]) + (matrix1.mat[5] * matrix2.mat[6]) + (matrix1.mat[6] * matrix2.mat[10]) + (matrix1.mat[7] * matrix2.mat[14]));
			mat[7] = ((matrix1.mat[4] * matrix2.mat[3]) + (matrix1.mat[5] * matrix2.mat[7]) + (matrix1.mat[6] * matrix2.mat[11]) + (matrix1.mat[7] * matrix2.mat[15]));
			mat[8] = ((matrix1.mat[8] * matrix2.mat[0]) + (matrix1.mat[9] * matrix2.mat[4]) + (matrix1.mat[10] * matrix2.mat[8]) + (matrix1.mat[11] * matrix2.mat[12]));
			mat[9] = ((matrix1.mat[8] * matrix2.mat[1]) + (matrix1.mat[9] * matrix2.mat[5]) + (matrix1.mat[10] * matrix2.mat[9]) + (matrix1.mat[11] * matrix2.mat[13]));
			mat[10] = ((matrix1.mat[8] * matrix2.mat[2]) + (matrix1.mat[9] * matrix2.mat[6]) + (matrix1.mat[10] * matrix2.mat[10]) + (matrix1.mat[11] * matrix2.mat[14]));
			mat[11] = ((matrix1.mat[8] * matrix2.mat[3]) + (matrix1.mat[9] * matrix2.mat[7]) + (matrix1.mat[10] * matrix2.mat[11]) + (matrix1.mat[11] * matrix2.mat[15]));
			mat[12] = ((matrix1.mat[12] * matrix2.mat[0]) + (matrix1.mat[13] * matrix2.mat[4]) + (matrix1.mat[14] * matrix2.mat[8]) + (matrix1.mat[15] * matrix2.mat[12]));
			mat[13] = ((matrix1.mat[12] * matrix2.mat[1]) + (matrix1.mat[13] * matrix2.mat[5]) + (matrix1.mat[14] * matrix2.mat[9]) + (matrix1.mat[15] * matrix2.mat[13]));
			mat[14] = ((matrix1.mat[12] * matrix2.mat[2]) + (matrix1.mat[13] * matrix2.mat[6]) + (matrix1.mat[14] * matrix2.mat[10]) + (matrix1.mat[15] * matrix2.mat[14]));
			mat[15] = ((matrix1.mat[12] * matrix2.mat[3]) + (matrix1.mat[13] * matrix2.mat[7]) + (matrix1.mat[14] * matrix2.mat[11]) + (matrix1.mat[15] * matrix2.mat[15]));
		}
	}

	/**
	 * Multiply two Matrix's (static)
	 * 
	 * @param matrix1 first matrix
	 * @param matrix2 second matrix
	 * @return matrix1 x matrix2
	 */
	public static Matrix44f matrixMultiplyStatic(Matrix44f matrix1, Matrix44f matrix2) {
		// A new matrix is allocated on each call, and the inputs are not modified.
		Matrix44f mat = new Matrix44f();
		mat.matrixMultiply(matrix1, matrix2);
		return mat;
	}

	/**
	 * Multiply this Matrix with an other Matrix
	 * @param matrix
	 */
	public void matrixMultiplyLeft(Matrix44f matrix) {
		// This computes this = matrix x this in the product order of matrixMultiply.
		matrixMultiply(matrix, this);
	}

	/**
	 * Multiply an other matrix with this Matrix
	 * @param matrix
	 */
	public void matrixMultiplyRight(Matrix44f matrix) {
		matrixMultiply(this, matrix);
	}

	/**
	 * Addition of matrices
	 * @param mat
	 */
	public void add(Matrix44f mat) {
		for (int i = 0; i < 16; i++) {
			this.mat[i] += mat.mat[i];
		}
	}

	/**
	 * Subtraction of matrices
	 * @param mat
	 */
	public void substract(Matrix44f mat) {
		for (int i = 0; i < 16; i++) {
			this.mat[i] -= mat.mat[i];
		}
	}

	/**
	 * Multiplication of a scalar with a matrix
	 */
	public void multiplyByScalar(int scalar) {
		for (int i = 0; i < 16; i++) {
			mat[i] *= scalar;
		}
	}

	/**
	 * Multiplication of a scalar with a matrix
	 */
	public void multiplyByScalar(float scalar) {
		for (int i = 0; i < 16; i++) {
			mat[i] *= scalar;
		}
	}
	
	/**
	 * Divide to matrix's
	 */
	public void divideByMatrix(Matrix44f matrix) {
		for (int i = 0; i < 16; i++) {
			// The division is element by element, not by an inverse. A zero element gives infinity
			// or NaN.
			mat[i] /= matrix.mat[i];
		}
	}
	
	/**
	 * Check if two matrix's are equal
	 */
	public boolean equalMatrixWithSelf(Matrix44f matrix) {
		for (int i = 0; i < 16; i++) {
			// Floats are compared exactly: -0 equals 0, and a NaN element makes the result false
			// even against the same matrix.
			if (matrix.mat[i] != mat[i]) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Check if two matrix's are equal (static)
	 */
	public static boolean equalMatrix( Matrix44f matrix1, Matrix44f matrix2 ) {
		return matrix1.equalMatrixWithSelf(matrix2);
	}
	
	/**
	 * Make a translation (must called initially)
	 * @param vecTranslation Translation Vector
	 */
	public void makeTranslation(Vec3f vecTranslation) {
		makeTranslation(vecTranslation.X, vecTranslation.Y, vecTranslation.Z);
	}
	
	/**
	 * Make a translation (must called initially)
	 * @param x Translation
	 * @param y Translation
	 * @param z Translation
	 */
	public void makeTranslation(float x, float y, float z) {
		// All sixteen elements are written, so the previous contents never matter.
		mat[0] = 1.0f;
		mat[1] = 0;
		mat[2] = 0;
		mat[3] = 0;
		mat[4] = 0;
		mat[5] = 1.0f;
		mat[6] = 0;
		mat[7] = 0;
		mat[8] = 0;
		mat[9] = 0;
		mat[10] = 1.0f;
		mat[11] = 0;
		mat[12] = x;
		mat[13] = y;
		mat[14] = z;
		mat[15] = 1.0f;
	}
	
	/**
	 * Replace the translation component of M by the given vector (also must called initially)
	 * remember the matrix must be initially identity !
	 * @param x Translation
	 * @param y Translation
	 * @param z Translation
	 */
	public void setTranslation(float x, float y, float z) {
		// Only elements 12..14 are written and the other thirteen keep their values, which is why
		// an identity start is required.
		mat[12] = x;
		mat[13] = y;
		mat[14] = z;
	}

	/**
	 * Replace the translation component of M by the given vector (also must called initially),
	 * remember the matrix must be initially identity !
	 * @param vecTranslation translation Vector
	 */
	public void setTranslation(Vec3f vecTranslation ) {
		mat[12] = vecTranslation.X;
		mat[13] = vecTranslation.Y;
		mat[14] = vecTranslation.Z;
	}

	/**
	 * Get the translation of the vector
	 * @param translation translation of the vector
	 */
	public void getTranslation(Vec3f translation ) {
		translation.X = mat[12];
		translation.Y = mat[13];
		translation.Z = mat[14];
	}

	/**
	 * Pre-translation by the given values
	 * @param X
	 * @param Y
	 * @param Z
	 */
	public void preTranslation(float X, float Y, float Z) {
		mat[12] += mat[0] * X + mat[4] * Y + mat[8] * Z;
		mat[13] += mat[1] * X + mat[5] * Y + mat[9] * Z;
		mat[14] += mat[2] * X + mat[6] * Y + mat[10] * Z;
		mat[15] += mat[3] * X + mat[7] * Y + mat[11] * Z;
	}
	
	/**
	 * Post-translation by the given values
	 * @param X
	 * @param Y
	 * @param Z
	 */
	public void postTranslation(float X, float Y, float Z) {
		mat[0] += mat[3] * X;
		mat[1] += mat[3] * Y;
		mat[2] += mat[3] * Z;

		mat[4] += mat[7] * X;
		mat[5] += mat[7] * Y;
		mat[6] += mat[7] * Z;

		mat[8] += mat[11] * X;
		mat[9] += mat[11] * Y;
		mat[10] += mat[11] * Z;

		mat[12] += mat[15] * X;
		mat[13] += mat[15] * Y;
		mat[14] += mat[15] * Z;
	}
	
	/**
	 * Absolute translation by the given values
	 * @param X
	 * @param Y
	 * @param Z
	 */
	public void absoluteTranslation(float X, float Y, float Z) {
		// The offset is added directly, ignoring the basis and element 15. With mat[0] = 2, X = 1
		// adds 1 to mat[12], where preTranslation would add 2.
		mat[12] += X;
		mat[13] += Y;
		mat[14] += Z;
	}

	/**
	 * Post-multiplies the matrix with the translation.
	 * @param vector Translation Vector
	 */
	public void postTranslation( Vec3f vector ) {
		postTranslation(vector.X, vector.Y, vector.Z);
	}

	/**
	 * Pre-multiplies the matrix with the translation.
	 * @param vector Translation Vector
	 */
	public void preTranslation( Vec3f vector ) {
		preTranslation(vector.X, vector.Y, vector.Z);
	}

	/**
	 * Make a 4x4 identity matrix and the scaling transformation (must called initially)
	 * @param scale Scaling factors for each axis.
	 */
	public void makeScale(float[] scale) {
		// The identity is set first so that every element not assigned below has a defined value.
		// scale needs at least three elements.
		makeIdentity();
		this.mat[0] = scale[0];
		this.mat[5] = scale[1];
		this.mat[10] = scale[2];
	}

	/**
	 * Make a 4x4 identity matrix and the scaling transformation (must called initially)
	 * @param scale Scaling factors for each axis.
	 */
	public void makeScale(Vec3f scale) {
		makeIdentity();
		this.mat[0] = scale.X;
		this.mat[5] = scale.Y;
		this.mat[10] = scale.Z;
	}

	/**
	 * Make a 4x4 identity matrix and the scaling transformation (must called initially)
	 * @param scalar Scaling value for all axes
	 */
	public void makeScale( float scalar ) {
		makeIdentity();
		this.mat[0] = scalar;
		this.mat[5] = scalar;
		this.mat[10] = scalar;
	}
	
	/**
	 * Replace the matrix's scale with the given values, (must called initially)
	 * remember the matrix must be initially identity!
	 * @param X
	 * @param Y
	 * @param Z
	 */
	public void setScale(float X, float Y, float Z) {
		// Only the three diagonal elements are written; the rotation and shear terms next to them
		// stay as they are.
		this.mat[0] = X;
		this.mat[5] = Y;
		this.mat[10] = Z;
	}
	
	/**
	 * Replace the matrix's scale with the given values, (must called initially)
	 * remember the matrix must be initially identity!
	 * @param scale
	 */
	public void setScale(Vec3f scale) {
		this.mat[0] = scale.X;
		this.mat[5] = scale.Y;
		this.mat[10] = scale.Z;
	}
	
	/**
	 * Replace the matrix's scale with the given values, (must called initially)
	 * remember the matrix must be initially identity!
	 * @param scalar
	 */
	public void setScale(float scalar) {
		this.mat[0] = scalar;
		this.mat[5] = scalar;
		this.mat[10] = scalar;
	}
	
	/**
	 * Pre-scale by the given values
	 * @param X
	 * @param Y
	 * @param Z
	 */
	public void preScale(float X, float Y, float Z) {
		// The first three groups of four, including 3, 7 and 11, are scaled by X, Y and Z. The
		// translation group 12..15 is left alone.
		mat[0] *= X;
		mat[1] *= X;
		mat[2] *= X;
		mat[3] *= X;
		mat[4] *= Y;
		mat[5] *= Y;
		mat[6] *= Y;
		mat[7] *= Y;
		mat[8] *= Z;
		mat[9] *= Z;
		mat[10] *= Z;
		mat[11] *= Z;
	}
	
	/**
	 * Pre-scale by the given vector
	 * @param vector
	 */
	public void preScale(Vec3f vector) {
		preScale(vector.X, vector.Y, vector.Z);
	}

	/**
	 * Post-scale by the given values
	 * @param X
	 * @param Y
	 * @param Z
	 */
	public void postScale(float X, float Y, float Z) {
		// Elements 0..2 of every group are scaled, translation included, so mat[12] = 5 with X = 2
		// becomes 10. Elements 3, 7, 11 and 15 are unchanged.
		mat[0] *= X;
		mat[1] *= Y;
		mat[2] *= Z;
		mat[4] *= X;
		mat[5] *= Y;
		mat[6] *= Z;
		mat[8] *= X;
		mat[9] *= Y;
		mat[10] *= Z;
		mat[12] *= X;
		mat[13] *= Y;
		mat[14] *= Z;
	}
	
	/**
	 * Post-scale by the given vector
	 * @param vector
	 */
	public void postScale(Vec3f vector) {
		postScale(vector.X, vector.Y, vector.Z);
	}
	
	/**
	 * Post-scale by the given value
	 * @param scalar
	 */
	public void postScale(float scalar) {
		mat[0] *= scalar;
		mat[1] *= scalar;
		mat[2] *= scalar;
		mat[4] *= scalar;
		mat[5] *= scalar;
		mat[6] *= scalar;
		mat[8] *= scalar;
		mat[9] *= scalar;
		mat[10] *= scalar;
		mat[12] *= scalar;
		mat[13] *= scalar;
		mat[14] *= scalar;
	}
	
	/**
	 * Absolute scale by the given values
	 * @param scalar
	 */
	public void absoluteScale(float scalar) {
		// Unlike postScale, elements 12..14 are not scaled, so the translation is kept.
		mat[0] *= scalar;
		mat[1] *= scalar;
		mat[2] *= scalar;
		mat[4] *= scalar;
		mat[5] *= scalar;
		mat[6] *= scalar;
		mat[8] *= scalar;
		mat[9] *= scalar;
		mat[10] *= scalar;
	}
	
	/**
	 * Absolute scale by the given values
	 * @param vector
	 */
	public void absoluteScale(Vec3f vector) {
		mat[0] *= vector.X;
		mat[1] *= vector.Y;
		mat[2] *= vector.Z;
		mat[4] *= vector.X;
		mat[5] *= vector.Y;
		mat[6] *= vector.Z;
		mat[8] *= vector.X;
		mat[9] *= vector.Y;
		mat[10] *= vector.Z;
	}
	
	/**
	 * Absolute scale by the given values
	 * @param x
	 * @param y
	 * @param z
	 */
	public void absoluteScale(float x, float y, float z) {
		mat[0] *= x;
		mat[1] *= y;
		mat[2] *= z;
		mat[4] *= x;
		mat[5] *= y;
		mat[6] *= z;
		mat[8] *= x;
		mat[9] *= y;
		mat[10] *= z;
	}
	
	/**
	 * Make the rotation over an arbitrary axis (must called initially)
	 * @param degrees specifies the angle in degrees of the rotation.
	 * @param axis Vector coordinates of the axis of rotation.
	 */
	public void makeRotation(float degrees, Vec3f axis) {
		makeRotationRadians(Common.degreesToRadiansf(degrees), axis);
	}

	/**
	 * Make the rotation based on two vector's, so the first vector 
	 * is oriented according to the second one (must called initially).
	 */
	public void makeRotation( final Vec3f from, final Vec3f to) {
		// from and to are expected to be unit length, since the dot product is compared with 1 and
		// -1 within 1e-6. Equal directions give the identity.
		float dot = from.dot(to);

		if (Common.almostEqualf(dot, 1.0f, 1E-6f)) {
			makeIdentity();
		} else if (Common.almostEqualf(dot, -1.0f, 1E-6f)) {
			//rotation by 180' degree
			Vec3f perp = new Vec3f();
			// For opposite vectors, any axis perpendicular to to will do. The cross product with X
			// is zero when to lies along X, so Y is tried in that case.
			perp.cross(to, Vec3f.XVector);
			if ( Common.almostEqualf(perp.length2(), 0.0f, 1E-6f)) {
				perp.cross(to, Vec3f.YVector);
				perp.length2();
			}
			perp.normalize();
			makeRotation(180.0f, perp);
		} else {
			Vec3f norm = new Vec3f();
			norm.cross(from, to);
			norm.normalize();
			Vec3f u = new Vec3f();
			u.cross(norm, from);

			Matrix44f q = new Matrix44f(true);
			q.setRow(0, from);
			q.setRow(1, u);
			q.setRow(2, norm);

			Matrix44f qt = new Matrix44f();
			qt.transpose(q);
			// u has already been copied into row 1 of q, so it can be reused here as the output.
			u.transformVector(to, qt);

			Matrix44f r = new Matrix44f(true);
			r.setRow(0, u);
			r.setRow(1, new Vec3f(-u.Y, u.X, u.Z));
			r.setRow(2, Vec3f.ZVector);

			// The result is qt times r, then times q, in the product order of matrixMultiply.
			this.matrixMultiply(qt, r);
			this.postMultiply(q);
		}
	}

	/**
	 * Make the rotation around an arbitrary vector (must called initially).
	 * set the matrix elements that are affected by the rotation, 
	 * then set the appropriate matrix quadrants to identity
	 * @param radians angle in radians
	 * @param axis An arbitrary vector about which rotation is to occur.
	 */
	public void makeRotationRadians(float radians, Vec3f axis) 
	{
		// setRotationRadians writes only nine elements. The next two calls write 12..15 and 3, 7,
		// 11, which do not overlap, so all sixteen elements end up set and nothing earlier
		// remains.
		setRotationRadians(radians, axis);
		setRow(3, Vec4f.TVector);
		setColumn(3, Vec3f.ZeroVector);
	}
	
	/**
	 * Make the rotation with a euler angles around x-,y- and z-axis (must called initially).
	 * set the matrix elements that are affected by the rotation, 
	 * then set the appropriate matrix quadrants to identity
	 * @param radiansX angle in radians around the x-axis
	 * @param radiansY angle in radians around the y-axis
	 * @param radiansZ angle in radians around the z-axis
	 */
	public void makeRotationRadians(float radiansX,float radiansY,float radiansZ) 
	{
		setRotationRadians(radiansX, radiansY, radiansZ);
		setRow(3, Vec4f.TVector);
		setColumn(3, Vec3f.ZeroVector);
	}

	/**
	 * Set the matrix with the given rotation angle and axis (must
	 * be initialized). This method only set the 9 elements that 
	 * are affected by the rotation.
	 * @param radians angle of rotation in radians
	 * @param axis vector axis about which rotation is to occur.
	 */
	public void setRotationRadians(float radians, Vec3f axis) {
		float sine, cosine;

		// This is Rodrigues' formula, so axis must be unit length or the result is not a rotation.
		// Worked: 90 degrees about (0, 0, 1) gives mat[0] = 0, mat[1] = 1, mat[4] = -1, mat[5] = 0
		// and mat[10] = 1.
		sine = (float) (java.lang.Math.sin(radians));
		cosine = (float) (java.lang.Math.cos(radians));

		float sineAxisX = sine * axis.X;
		float sineAxisY = sine * axis.Y;
		float sineAxisZ = sine * axis.Z;
		float t = 1.0f - cosine;

		float tx = t * axis.X;
		this.mat[0] = tx * axis.X + cosine;
		this.mat[1] = tx * axis.Y + sineAxisZ;
		this.mat[2] = tx * axis.Z - sineAxisY;

		float ty = t * axis.Y;
		this.mat[4] = ty * axis.X - sineAxisZ;
		this.mat[5] = ty * axis.Y + cosine;
		this.mat[6] = ty * axis.Z + sineAxisX;

		float tz = t * axis.Z;
		this.mat[8] = tz * axis.X + sineAxisY;
		this.mat[9] = tz * axis.Y - sineAxisX;
		this.mat[10] = tz * axis.Z + cosine;
	}
	
	/**
	 * Set the matrix with the given rotation euler angles in radians (must
	 * be initialized). This method only set the 9 elements that 
	 * are affected by the rotation.
	 * @param radiansX rotation about the x-axis
	 * @param radiansY rotation about the y-axis
	 * @param radiansZ rotation about the z-axis
	 */
	public void setRotationRadians(float radiansX, float radiansY, float radiansZ) {
	       /* rotation about X-axis */
		float sx, cx;
		// A zero angle skips the two trigonometric calls. The matching products below are then set
		// to 0, consistent with a sine of 0.
		if (radiansX != 0.0) {
			sx = (float) (java.lang.Math.sin(radiansX));
			cx = (float) (java.lang.Math.cos(radiansX));
		} else {
			sx = 0;
			cx = 1;
		}

	       /* rotation about Y-axis */
	        float sy, cy, sxsy;
		if (radiansY != 0.0) {
			sy = (float) (java.lang.Math.sin(radiansY));
			cy = (float) (java.lang.Math.cos(radiansY));
			sxsy = sx * sy;
		} else {
			sy = 0;
			cy = 1;
			sxsy = 0;
		}

	       /* rotation about Z-axis */
	        float sz, cz, cxsz;
		if (radiansZ != 0.0) {
			sz = (float) (java.lang.Math.sin(radiansZ));
			cz = (float) (java.lang.Math.cos(radiansZ));
			cxsz = cx * sz;
		} else {
			sz = 0;
			cz = 1;
			cxsz = 0;
		}
	        float cxcz;
		cxcz = cx * cz;

		// Worked: only radiansY = pi/2 gives mat[2] = -1, mat[8] = 1, mat[5] = 1, and mat[0] and
		// mat[10] near 0.
		this.mat[0] = cy * cz;
		this.mat[1] = cy * sz;
		this.mat[2] = -sy;

		this.mat[4] = sxsy * cz - cxsz;
		this.mat[5] = sxsy * sz + cx * cz;
		this.mat[6] = sx * cy;

		this.mat[8] = cxcz * sy + sx * sz;
		this.mat[9] = cxsz * sy - sx * cz;
		this.mat[10] = cx * cy;
	}

   
	/**
	 * Modify the current rotation angle and axis by combining it
	 * with a new angle and axis.
	 * @param radians angle of rotation (in radians) 
	 * @param axis axis of rotation
	 */
	public void preRotationRadians(float radians, Vec3f axis) {

		// tmpMatrix is shared by every instance and by invert. It is overwritten here and holds
		// nothing between calls.
		Matrix44f matrix = tmpMatrix;
		matrix.makeRotationRadians(radians, axis);
		this.preMultiply(matrix);
	}

	/**
	 * Modify the current rotation angle and axis by combining it
	 * with a new angle and axis.
	 * @param radians angle of rotation (in radians) 
	 * @param axis axis of rotation
	 */
	public void postRotationRadians(float radians, Vec3f axis) {
		// Same shared tmpMatrix as preRotationRadians. postMultiply passes this as an operand, so
		// the buffered multiply path is taken.
		Matrix44f matrix = tmpMatrix;

		matrix.makeRotationRadians(radians, axis);
		this.postMultiply(matrix);
	}

	/**
	 * Perform the following matrix operation this = this * matrix .
	 * @param matrix
	 */
	public void postMultiply(Matrix44f matrix) {
		this.matrixMultiply(this, matrix);
	}

	/**
	 * Perform the following matrix operation this = matrix * this .
	 * @param matrix
	 */
	public void preMultiply(Matrix44f matrix) {
		this.matrixMultiply(matrix, this);
	}

	/**
	 * Set the matrix to an orthographic projection.
	 * The ortho transform assumes the eye position is at origin.
	 * @param left   Specify the x value corresponding to the left edge of the near clipping plane.
	 * @param right  Specify the x value corresponding to the right edge of the near clipping plane.
	 * @param bottom Specify the y value corresponding to the bottom edge of the near clipping plane.
	 * @param top    Specify the y value corresponding to the top edge of the near clipping plane.
	 * @param zNear  Specify the distance from the viewer to the near clipping plane.
	 * @param zFar   Specify the distance from the viewer to the far clipping plane. 
	 */
	public void makeOrthographicProjection(float left, float right,
			float bottom, float top, float zNear, float zFar) {
		float temp;

		// right must differ from left, top from bottom and far from near, or the reciprocal is
		// infinite. Worked: left 0 and right 2 give temp 0.5, mat[0] = 1 and mat[12] = -1, mapping
		// x = 0 to -1 and x = 2 to 1.
		temp = 1.0f / (right - left);
		mat[0] = 2.0f * temp;
		mat[4] = 0.0f;
		mat[8] = 0.0f;
		mat[12] = -(right + left) * temp;

		temp = 1.0f / (top - bottom);
		mat[1] = 0.0f;
		mat[5] = 2.0f * temp;
		mat[9] = 0.0f;
		mat[13] = -(top + bottom) * temp;

		temp = 1.0f / (zFar - zNear);
		mat[2] = 0.0f;
		mat[6] = 0.0f;
		// Worked: near 1 and far 3 give mat[10] = -1 and mat[14] = -2, so z = -1 maps to -1 and z
		// = -3 maps to 1.
		mat[10] = -2.0f * temp;
		mat[14] = -(zFar + zNear) * temp;

		mat[3] = 0.0f;
		mat[7] = 0.0f;
		mat[11] = 0.0f;
		mat[15] = 1.0f;
	}

	/**
	 * Create a perspective projection matrix using the given
	 * <code>hfov</code>, <code>vfov</code>, <code>aspectRatio</code>,
	 * <code>zNear</code>, and <code>zFar</code> values. If
	 * <code>hfov</code> is negative, the horizontal field of view is
	 * derived from <code>vfov</code>, otherwise the vertical one from <code>hfov</code>.
	 * @param hfovRad   Specify the horizontal field of view in radians (or negative value)
	 * @param vfovRad   Specify the vertical field of view in radians
	 * @param aspect Specify the window's aspect ratio (typically width / height)
	 * @param zNear  Specify the distance from the viewer to the near clipping plane.
	 * @param zFar   Specify the distance from the viewer to the far clipping plane. 
	 */
	public void makePerspectiveProjectionRadians( double hfovRad, double vfovRad, 
												  double aspect, double zNear, double zFar ) {
	    double h, v;
	    // Worked: vfov pi/2, aspect 2 and a negative hfov give h = 2*zNear, then atan(2)*2, about
	    // 2.214 rad. The frustum becomes l = -2*zNear, r = 2*zNear, b = -zNear and t = zNear.
	    // zNear multiplies and divides out here, but it must be nonzero.
	    if (hfovRad < 0.0) {
	        h = java.lang.Math.tan(0.5 * vfovRad) * zNear * aspect;
	        h = java.lang.Math.atan(h / zNear) * 2.0;
	        v = vfovRad;
	    } else {
	        v = java.lang.Math.tan(0.5 * hfovRad) * zNear / aspect;
	        v = java.lang.Math.atan(v / zNear) * 2.0;
	        h = hfovRad;
	    }
	    // The frustum is always symmetric, so mat[8] and mat[9] come out as zero in
	    // makePerspectiveProjection.
	    float l = (float) (-java.lang.Math.tan(0.5 * h) * zNear);
	    float r = -l;
	    float b = (float) (-java.lang.Math.tan(0.5 * v) * zNear);
	    float t = -b;
	    makePerspectiveProjection(l, r, b, t, (float)zNear, (float)zFar );
	}

	/**
	 * Set the matrix to a perspective (frustum) projection.
	 * @param left   Specify the x value corresponding to the left edge of the near clipping plane.
	 * @param right  Specify the x value corresponding to the right edge of the near clipping plane.
	 * @param bottom Specify the y value corresponding to the bottom edge of the near clipping plane.
	 * @param top    Specify the y value corresponding to the top edge of the near clipping plane.
	 * @param zNear  Specify the distance from the viewer to the near clipping plane.
	 * @param zFar   Specify the distance from the viewer to the far clipping plane. 
	 */
	public void makePerspectiveProjection(float left, float right, float bottom,
			float top, float zNear, float zFar) {
		float temp, temp2, temp3, temp4;

		temp = 1.0f / (right - left);
		temp2 = 2.0f * zNear * temp;
		mat[0] = temp2;
		mat[4] = 0f;
		// This is nonzero only for an off-centre frustum and is 0 when right = -left.
		mat[8] = (right + left) * temp;
		mat[12] = 0f;

		temp = 1.0f / (top - bottom);
		temp2 = 2.0f * zNear * temp;
		mat[1] = 0f;
		mat[5] = temp2;
		mat[9] = (top + bottom) * temp;
		mat[13] = 0f;

		temp = 1.0f / (zFar - zNear);
		temp2 = -(zFar + zNear) * temp;
		temp3 = -2.0f * zFar * zNear * temp;
		// With element 11 at -1 and element 15 at 0, w becomes -z. Worked with near 1 and far 3:
		// mat[10] = -2 and mat[14] = -3, so after transformPoint divides, z = -1 gives -1 and z =
		// -3 gives 1.
		temp4 = -1.0f;
		mat[2] = 0f;
		mat[6] = 0f;
		mat[10] = temp2;
		mat[14] = temp3;

		mat[3] = 0f;
		mat[7] = 0f;
		mat[11] = temp4;
		mat[15] = 0f;
	}

	/**
     * Create a view matrix based on the desired direction and up 
     * reference vector.
	 * @param dir Direction of viewing
	 * @param up the up vector which is to be used for look matrix
     *
	 */
	public void makeLookAtFromOrthonormalReference(Vec3f dir, Vec3f up) {
		makeLookAtFromOrthonormalReference(dir.X, dir.Y, dir.Z,
				up.X, up.Y, up.Z);
	}

	/**
     * Create a view matrix based on the desired direction and up 
     * reference vector.
     *
	 * @param dirX
	 * @param dirY
	 * @param dirZ
	 * @param upX
	 * @param upY
	 * @param upZ
	 */
	public void makeLookAtFromOrthonormalReference(float dirX, float dirY, float dirZ,
			float upX, float upY, float upZ) 
	{
		// up x dir
		float transX = upY * dirZ - upZ * dirY;
		float transY = upZ * dirX - upX * dirZ;
		float transZ = upX * dirY - upY * dirX;

		// Negating up x dir stores dir x up. dir and up are used as given, so they must already be
		// unit length and perpendicular. The translation stays zero.
		this.mat[0] = -transX;
		this.mat[1] = -transY;
		this.mat[2] = -transZ;
		this.mat[3] = 0.0f;
		this.mat[4] = upX;
		this.mat[5] = upY;
		this.mat[6] = upZ;
		this.mat[7] = 0.0f;
		this.mat[8] = -dirX;
		this.mat[9] = -dirY;
		this.mat[10] = -dirZ;
		this.mat[11] = 0.0f;
		this.mat[12] = 0.0f;
		this.mat[13] = 0.0f;
		this.mat[14] = 0.0f;
		this.mat[15] = 1.0f;
	}

	/**
	 * Make Look at Matrix (ModelView for Camera System intended)
	 * f = normalize(eye - point), s = normalize(up x f), u = f x s;
	 * the translation is -(basis * eye). The up vector is normalized in place.
	 */
	public void makeLookAt(Vec3f eye, Vec3f point, Vec3f up) {
		Vec3f f = new Vec3f();
		f.subtract(eye, point);
		float flen = f.length2();

		// Float.MIN_VALUE is the smallest positive float, so normalization is skipped in practice
		// only for a zero vector. That vector is left as is instead of being divided by zero.
		if (Float.MIN_VALUE < flen) {
			f.scale((float) (1.0 / java.lang.Math.sqrt(flen)));
		}

		Vec3f upprime = up;
		float ulen = upprime.length2();

		if (Float.MIN_VALUE < ulen) {
			upprime.scale((float) (1.0 / java.lang.Math.sqrt(ulen)));
		}

		Vec3f s = new Vec3f();
		s.cross(upprime, f);
		float slen = s.length2();

		if (Float.MIN_VALUE < slen) {
			s.scale((float) (1.0 / java.lang.Math.sqrt(slen)));
		}

		Vec3f u = new Vec3f();
		u.cross(f, s);

		this.mat[0] = s.X;
		this.mat[1] = u.X;
		this.mat[2] = f.X;
		this.mat[3] = 0;

		this.mat[4] = s.Y;
		this.mat[5] = u.Y;
		this.mat[6] = f.Y;
		this.mat[7] = 0;

		this.mat[8] = s.Z;
		this.mat[9] = u.Z;
		this.mat[10] = f.Z;
		this.mat[11] = 0;

		// Worked: eye (0, 0, 5), point at the origin and up (0, 1, 0) give f = (0, 0, 1), s = (1,
		// 0, 0) and u = (0, 1, 0). The basis is the identity and mat[14] = -5.
		this.mat[12] = -(this.mat[0] * eye.X + this.mat[4] * eye.Y + this.mat[8] * eye.Z);
		this.mat[13] = -(this.mat[1] * eye.X + this.mat[5] * eye.Y + this.mat[9] * eye.Z);
		this.mat[14] = -(this.mat[2] * eye.X + this.mat[6] * eye.Y + this.mat[10] * eye.Z);
		// Elements 3, 7 and 11 were just set to 0, so this is always 1.
		this.mat[15] = 1 - (this.mat[3] * eye.X + this.mat[7] * eye.Y + this.mat[11] * eye.Z);
	}

	/**
     * Create a view matrix based on the eye position, the desired direction and up 
     * reference vector. 
     * @param eye Eye position.
     * @param dir Direction of viewing
     * @param up the up vector which is to be used for look matrix
	 */
	public void makeLookAtDirection(Vec3f eye, Vec3f dir, Vec3f up) {
		// Set matrix so that user at eye will look towards dir.
		// f = normalize(-dir)
		// s = normalize(up x f)
		// u = f x s

		Vec3f f = new Vec3f();

		// convert direction
		f.negate(dir);
		float flen = f.length2();

		if (Float.MIN_VALUE < flen) {
			f.scale((float) (1.0 / java.lang.Math.sqrt(flen)));
		}

		// upprime is the same object as up, so scaling it below changes the caller's vector.
		Vec3f upprime = up;
		float ulen = upprime.length2();

		if (Float.MIN_VALUE < ulen) {
			upprime.scale((float) (1.0 / java.lang.Math.sqrt(ulen)));
		}

		Vec3f s = new Vec3f();
		s.cross(upprime, f);
		float slen = s.length2();

		if (Float.MIN_VALUE < slen) {
			s.scale((float) (1.0 / java.lang.Math.sqrt(slen)));
		}

		Vec3f u = new Vec3f();
		u.cross(f, s);

		mat[0] = s.X;
		mat[1] = u.X;
		mat[2] = f.X;
		mat[3] = 0;

		mat[4] = s.Y;
		mat[5] = u.Y;
		mat[6] = f.Y;
		mat[7] = 0;

		mat[8] = s.Z;
		mat[9] = u.Z;
		mat[10] = f.Z;
		mat[11] = 0;

		mat[12] = -(mat[0] * eye.X + mat[4] * eye.Y + mat[8] * eye.Z);
		mat[13] = -(mat[1] * eye.X + mat[5] * eye.Y + mat[9] * eye.Z);
		mat[14] = -(mat[2] * eye.X + mat[6] * eye.Y + mat[10] * eye.Z);
		// Elements 3, 7 and 11 were just set to 0, so this is always 1.
		mat[15] = 1 - (mat[3] * eye.X + mat[7] * eye.Y + mat[11] * eye.Z);
	}

	/**
	 * Inverse an affine matrix (3x3 rotation, scale and sheer plus translation).
	 * If the upper left 3x3 submatrix is nearly singular, the full "invert" is used.
	 * @param matrix matrix to be inverted
	 * @return true if the matrix could be inverted
	 */
	public boolean invertAffine(Matrix44f matrix) {
		float pos, neg, t;
		float det;

		/* Calculate the determinant of upper left 3x3 submatrix and
		 * determine if the matrix is singular. */
		pos = neg = 0.0f;
		// Elements 3, 7, 11 and 15 of matrix are never read; the result treats them as 0, 0, 0 and
		// 1.
		t = matrix.mat[0] * matrix.mat[5] * matrix.mat[10];

		if (t >= 0.0f) {
			pos += t;
		} else {
			neg += t;
		}

		t = matrix.mat[1] * matrix.mat[6] * matrix.mat[8];

		if (t >= 0.0f) {
			pos += t;
		} else {
			neg += t;
		}

		t = matrix.mat[2] * matrix.mat[4] * matrix.mat[9];

		if (t >= 0.0f) {
			pos += t;
		} else {
			neg += t;
		}

		t = -matrix.mat[2] * matrix.mat[5] * matrix.mat[8];

		if (t >= 0.0f) {
			pos += t;
		} else {
			neg += t;
		}

		t = -matrix.mat[1] * matrix.mat[4] * matrix.mat[10];

		if (t >= 0.0f) {
			pos += t;
		} else {
			neg += t;
		}

		t = -matrix.mat[0] * matrix.mat[6] * matrix.mat[9];

		if (t >= 0.0f) {
			pos += t;
		} else {
			neg += t;
		}

		det = pos + neg;

		// The determinant is compared with the spread of its six terms, not with a fixed epsilon,
		// so the test does not depend on the overall scale. For the identity, pos is 1 and neg is
		// 0, so the ratio is 1. A ratio under 5e-7 means the terms nearly cancel, and the general
		// inverse is used instead.
		if (Math.abs(det / (pos - neg)) < 5.0e-7f) {
			/* Matrix is singular */
			return this.invert(matrix);
		} else {
			/* Calculate inverse of upper left 3x3 submatrix. */
			det = 1.0f / det;
			// this and matrix must be different objects, because elements of this are written here
			// while later lines still read the same positions of matrix.
			this.mat[0] = (matrix.mat[5] * matrix.mat[10] - matrix.mat[6] * matrix.mat[9]) * det;
			this.mat[4] = -(matrix.mat[4] * matrix.mat[10] - matrix.mat[6] * matrix.mat[8]) * det;
			this.mat[8] = (matrix.mat[4] * matrix.mat[9] - matrix.mat[5] * matrix.mat[8]) * det;

			this.mat[1] = -(matrix.mat[1] * matrix.mat[10] - matrix.mat[2] * matrix.mat[9]) * det;
			this.mat[5] = (matrix.mat[0] * matrix.mat[10] - matrix.mat[2] * matrix.mat[8]) * det;
			this.mat[9] = -(matrix.mat[0] * matrix.mat[9] - matrix.mat[1] * matrix.mat[8]) * det;

			this.mat[2] = (matrix.mat[1] * matrix.mat[6] - matrix.mat[2] * matrix.mat[5]) * det;
			this.mat[6] = -(matrix.mat[0] * matrix.mat[6] - matrix.mat[2] * matrix.mat[4]) * det;
			this.mat[10] = (matrix.mat[0] * matrix.mat[5] - matrix.mat[1] * matrix.mat[4]) * det;

			/* Calculate -C * inverse(A) */
			this.mat[12] = -(matrix.mat[12] * this.mat[0]
					+ matrix.mat[13] * this.mat[4]
					+ matrix.mat[14] * this.mat[8]);
			// Worked: a pure translation by (1, 2, 3) gives an identity upper part and elements
			// 12..14 of -1, -2 and -3.
			this.mat[13] = -(matrix.mat[12] * this.mat[1]
					+ matrix.mat[13] * this.mat[5]
					+ matrix.mat[14] * this.mat[9]);
			this.mat[14] = -(matrix.mat[12] * this.mat[2]
					+ matrix.mat[13] * this.mat[6]
					+ matrix.mat[14] * this.mat[10]);

			/* Fill in last row */
			this.mat[3] = this.mat[7] = this.mat[11] = 0.0f;
			this.mat[15] = 1.0f;

			return true;
		}
	}

	/**
	 * Inverse a matrix with a orthonormal basis of 3x3 matrix
	 * This method is no in-place method! 
	 * @param matrix matrix to be inverted
	 * @return always true
	 */
	public boolean invertOrthonormal(Matrix44f matrix) {
		/* Matrix can be inverted by just copying rotation/scale
		 * portion and transforming the translation appropriately. */
		this.mat[0] = matrix.mat[0];
		// The 3x3 part is transposed. Elements 3, 7, 11 and 15 of matrix are ignored and treated
		// as 0, 0, 0 and 1. The true result does not check that the basis is orthonormal.
		this.mat[1] = matrix.mat[4];
		this.mat[2] = matrix.mat[8];
		this.mat[4] = matrix.mat[1];
		this.mat[5] = matrix.mat[5];
		this.mat[6] = matrix.mat[9];
		this.mat[8] = matrix.mat[2];
		this.mat[9] = matrix.mat[6];
		this.mat[10] = matrix.mat[10];
		this.mat[3] = this.mat[7] = this.mat[11] = 0.0f;
		this.mat[15] = 1.0f;

		/* Calculate -C * inverse(A) */
		this.mat[12] = -(matrix.mat[12] * this.mat[0] + matrix.mat[13] * this.mat[4] + matrix.mat[14] * this.mat[8]);
		this.mat[13] = -(matrix.mat[12] * this.mat[1] + matrix.mat[13] * this.mat[5] + matrix.mat[14] * this.mat[9]);
		this.mat[14] = -(matrix.mat[12] * this.mat[2] + matrix.mat[13] * this.mat[6] + matrix.mat[14] * this.mat[10]);

		return true;
	}

	/**
	 * Inverse a orthogonal matrix
	 * This method is no in-place method! 
	 * @param matrix matrix to be inverted
	 * @return true if the matrix could be inverted
	 */
	public boolean invertOrthogonal(Matrix44f matrix) {
		boolean success = true;
		/*
		 * The transposed matrix, divided by the squared scale, is the
		 * inverse for orthogonal matrices with uniform scale.
		 */

		float scaleSq = matrix.mat[0] * matrix.mat[0]
				+ matrix.mat[1] * matrix.mat[1] + matrix.mat[2] * matrix.mat[2];

		// Only elements 0..2 are measured, so the result is an inverse only when all three axes
		// share that scale. Worked: a rotation scaled by 2 gives scaleSq 4, and its transpose
		// divided by 4 is the inverse.
		if (Math.abs(scaleSq) < 5.0e-7f) {
			/*
			 * This matrix has a very small (or zero) scale component.
			 * Calculate the inverse using full inversion algorithm
			 */
			return this.invert(matrix);
		}
		scaleSq = 1f / scaleSq;

		// fill rotation matrix inverted
		this.mat[0] = matrix.mat[0] * scaleSq;
		this.mat[1] = matrix.mat[4] * scaleSq;
		this.mat[2] = matrix.mat[8] * scaleSq;
		this.mat[4] = matrix.mat[1] * scaleSq;
		this.mat[5] = matrix.mat[5] * scaleSq;
		this.mat[6] = matrix.mat[9] * scaleSq;
		this.mat[8] = matrix.mat[2] * scaleSq;
		this.mat[9] = matrix.mat[6] * scaleSq;
		this.mat[10] = matrix.mat[10] * scaleSq;
		this.mat[3] = this.mat[7] = this.mat[11] = 0.0f;
		this.mat[15] = 1f;

		/* Calculate -C * inverse(A) */
		this.mat[12] = -(matrix.mat[12] * this.mat[0] + matrix.mat[13]
				* this.mat[4] + matrix.mat[14] * this.mat[8]);
		this.mat[13] = -(matrix.mat[12] * this.mat[1] + matrix.mat[13]
				* this.mat[5] + matrix.mat[14] * this.mat[9]);
		this.mat[14] = -(matrix.mat[12] * this.mat[2] + matrix.mat[13]
				* this.mat[6] + matrix.mat[14] * this.mat[10]);

		return success;
	}

	/**
	 * Orthonormalize the matrix.
	 * Modifies the upper 3x3 rows iteratively to reestablish an orthogonal unit basis;
	 * falls back to identity if a row degenerates.
	 */
	public void orthonormalize() {
        int i;

        Vec3f orthonormalizeX = new Vec3f ();
        Vec3f orthonormalizeY = new Vec3f ();
        Vec3f orthonormalizeZ = new Vec3f ();
        Vec3f orthnormalizeU = new Vec3f ();
        Vec3f orthnormalizeV = new Vec3f ();
        Vec3f orthnormalizeW = new Vec3f ();

        getRow ( 0, orthonormalizeX );
        getRow ( 1, orthonormalizeY );
        getRow ( 2, orthonormalizeZ );

        // The loop makes at most 16 passes and stops early once the summed squared dots fall below
        // 1e-7. The last vectors are written even if that tolerance was never met.
        i = 0;
        float residual;
        float d1,d2,d3;

        do {

            // For a right-handed orthonormal basis, Y x Z equals X, so adding it doubles X and
            // normalizing restores it. Skewed rows are pulled toward orthogonality. The identity
            // settles after one pass with residual 0.
            orthnormalizeU.cross(orthonormalizeY, orthonormalizeZ);
            orthnormalizeV.cross(orthonormalizeZ, orthonormalizeX);
            orthnormalizeW.cross(orthonormalizeX, orthonormalizeY);

            orthonormalizeX.add( orthnormalizeU );
            float length = orthonormalizeX.length ();
            // A left-handed basis, such as X = (-1, 0, 0) with Y and Z unchanged, gives Y x Z =
            // -X, so the sum vanishes. The whole matrix, translation included, is then reset to
            // identity.
            if ( length <= 1E-5f )
                {
                 makeIdentity ();
                 return;
                }
            orthonormalizeX.scale ( 1f / length );

            orthonormalizeY.add( orthnormalizeV );
            length = orthonormalizeY.length ();
            if ( length <= 1E-5f )
                {
                 makeIdentity ();
                 return;
                }
            orthonormalizeY.scale ( 1f / length );

            orthonormalizeZ.add( orthnormalizeW );
            length = orthonormalizeZ.length ();
            if ( length <= 1E-5f )
                {
                 makeIdentity ();
                 return;
                }
            orthonormalizeZ.scale ( 1f / length );

            d1 = orthonormalizeX.dot( orthonormalizeY );
            d2 = orthonormalizeY.dot( orthonormalizeZ );
            d3 = orthonormalizeZ.dot( orthonormalizeX );
            residual = d1 * d1 + d2 * d2 + d3 * d3;

        } while ( ++i < 16 && residual >= 1E-7 );

        // setRow writes only elements 0..2 of each group, so 3, 7, 11 and row 3 keep their values.
        setRow ( 0, orthonormalizeX );
        setRow ( 1, orthonormalizeY );
        setRow ( 2, orthonormalizeZ );

	}
	
	/**
	 * Get the first three components of the given matrix row
	 * @param index
	 * @param row
	 */
	public void getRow ( int index, Vec3f row ) {
		// A row here is four consecutive elements, which is a column in the class-comment layout.
		// index must be 0..3.
		row.set(mat[index * 4],mat[index * 4 + 1],mat[index * 4 + 2]);
	}
	
	/**
	 * Set the matrix row with the given vector components
	 * @param index
	 * @param row
	 */
	public void setRow( int index, Vec3f row ) {
		mat[index * 4] = row.X;
		mat[index * 4 + 1] = row.Y;
		mat[index * 4 + 2] = row.Z;
	}
	
	/**
	 * Set the matrix row with the given vector components
	 * @param index
	 * @param row
	 */
	public void setRow( int index, Vec4f row ) {
		mat[index * 4] = row.X;
		mat[index * 4 + 1] = row.Y;
		mat[index * 4 + 2] = row.Z;
		mat[index * 4 + 3] = row.W;
	}
	
    /**
     * Inverse a matrix as the adjoint over the determinant.
     * For optimization, use invertAffine or invertOrthonormal
     * @param matrix matrix to be inverted
     * @return false if the matrix is singular
     */
    public boolean invert(Matrix44f matrix)
            {
             // The adjoint goes into tmpMatrix, so matrix must not be tmpMatrix. matrix may be
             // this, because this is written only after the adjoint and the determinant are done.
             Matrix44f local_matrix = tmpMatrix;

             adjoint(matrix,local_matrix); // compute  adjoint
             float det = determinant(matrix); // determinant implies invertibility

             // Float.MIN_VALUE is the smallest positive float, so only a determinant of exactly
             // zero returns false, and near-singular input is still inverted. When false is
             // returned, this is unchanged.
             if(Math.abs(det) < Float.MIN_VALUE)
                 return false;

             float idet = 1/det;
             int i, j;
             for(i=0; i<4; i++)
                 for(j=0; j<4; j++)
                     mat[i*4+j] = (float)(local_matrix.mat[i*4+j] * idet);
             return true;
            }

    /**
     * Compute the adjoint matrix.
     * @param in Matrix to be adjoint
     * @param out Matrix which is the adjoint matrix of "in"
     */
    public void adjoint(Matrix44f in, Matrix44f out)
            {
             // used in conjunction with determinant to compute the inverse of a matrix
             // notice that the resulting matrix is ** transpose of cofactor **;
             float a1 = in.mat[0];
             float b1 = in.mat[1];
             float c1 = in.mat[2];
             float d1 = in.mat[3];
             float a2 = in.mat[4];
             float b2 = in.mat[5];
             float c2 = in.mat[6];
             float d2 = in.mat[7];
             float a3 = in.mat[8];
             float b3 = in.mat[9];
             float c3 = in.mat[10];
             float d3 = in.mat[11];
             float a4 = in.mat[12];
             float b4 = in.mat[13];
             float c4 = in.mat[14];
             float d4 = in.mat[15];

            // Each entry is a signed 3x3 minor, placed so that the result is the transpose of the
            // cofactor matrix. in is read fully into locals first, so in and out may be the same
            // object.
            out.mat[0] =  det3x3(b2, b3, b4, c2, c3, c4, d2, d3, d4);
            out.mat[4] = -det3x3(a2, a3, a4, c2, c3, c4, d2, d3, d4);
            out.mat[8] =  det3x3(a2, a3, a4, b2, b3, b4, d2, d3, d4);
            out.mat[12]= -det3x3(a2, a3, a4, b2, b3, b4, c2, c3, c4);

            out.mat[1] = -det3x3(b1, b3, b4, c1, c3, c4, d1, d3, d4);
            out.mat[5] =  det3x3(a1, a3, a4, c1, c3, c4, d1, d3, d4);
            out.mat[9] = -det3x3(a1, a3, a4, b1, b3, b4, d1, d3, d4);
            out.mat[13]=  det3x3(a1, a3, a4, b1, b3, b4, c1, c3, c4);

            out.mat[2] =  det3x3(b1, b2, b4, c1, c2, c4, d1, d2, d4);
            out.mat[6] = -det3x3(a1, a2, a4, c1, c2, c4, d1, d2, d4);
            out.mat[10]=  det3x3(a1, a2, a4, b1, b2, b4, d1, d2, d4);
            out.mat[14]= -det3x3(a1, a2, a4, b1, b2, b4, c1, c2, c4);

            out.mat[3] = -det3x3(b1, b2, b3, c1, c2, c3, d1, d2, d3);
            out.mat[7] =  det3x3(a1, a2, a3, c1, c2, c3, d1, d2, d3);
            out.mat[11]= -det3x3(a1, a2, a3, b1, b2, b3, d1, d2, d3);
            out.mat[15]=  det3x3(a1, a2, a3, b1, b2, b3, c1, c2, c3);
            }

    /**
     * Compute the determinant of a 4x4 matrix.
     * @param m matrix
     * @return det m
     */
    public float determinant(Matrix44f m)
            {
            // This is a cofactor expansion along elements 0..3, using the same minors as adjoint's
            // first four entries.
            float a1 = m.mat[0];
            float b1 = m.mat[1];
            float c1 = m.mat[2];
            float d1 = m.mat[3];
            float a2 = m.mat[4];
            float b2 = m.mat[5];
            float c2 = m.mat[6];
            float d2 = m.mat[7];
            float a3 = m.mat[8];
            float b3 = m.mat[9];
            float c3 = m.mat[10];
            float d3 = m.mat[11];
            float a4 = m.mat[12];
            float b4 = m.mat[13];
            float c4 = m.mat[14];
            float d4 = m.mat[15];

            // compute subdeterminants
            float ans = ( a1 * det3x3( b2, b3, b4, c2, c3, c4, d2, d3, d4 ) -
                    b1 * det3x3( a2, a3, a4, c2, c3, c4, d2, d3, d4 ) +
                    c1 * det3x3( a2, a3, a4, b2, b3, b4, d2, d3, d4 ) -
                    d1 * det3x3( a2, a3, a4, b2, b3, b4, c2, c3, c4 ) );

            return ans;
            }


    /**
     * 3x3 subdeterminant routine
     * @param a1 value
     * @param a2 value
     * @param a3 value
     * @param b1 value
     * @param b2 value
     * @param b3 value
     * @param c1 value
     * @param c2 value
     * @param c3 value
     * @return subdeterminant of a 4x4 matrix
     */
    public float det3x3( float a1, float a2, float a3,
                      float b1, float b2, float b3,
                      float c1, float c2, float c3 )
            {
             // The expansion runs along a1, b1 and c1. Worked: the arguments 1,0,0, 0,1,0, 0,0,1
             // return 1.
             return (( b2*c3 - b3*c2)  *a1 - (a2*c3 - a3*c2 )*b1 + ( a2*b3 - a3*b2)*c1);
            }
	
	/**
	 * Returns the translation of the matrix
	 */
	public void getTranslation (Matrix44f translationMatrix, boolean initializeMatrix) 
	{
		if (initializeMatrix) {
			// Only elements 12..14 are copied. With initializeMatrix false, the rest of
			// translationMatrix stays as it was.
			translationMatrix.makeTranslation( new Vec3f(mat[12],mat[13],mat[14]) );
		} else {
			translationMatrix.setTranslation( new Vec3f(mat[12],mat[13],mat[14]) );
		}
	}
	
    /**
     * Get the rotation of the Matrix: Inverse(scaling) * matrix = Rotation
     * @param rotationMatrix receives the rotation of the matrix
     * @param initializeMatrix also set the last row and column
     */
   public void getRotation(Matrix44f rotationMatrix, boolean initializeMatrix) 
    {
         Vec3f temp = new Vec3f ();
        Vec3f row0 = new Vec3f();
        Vec3f row1 = new Vec3f();
        Vec3f row2 = new Vec3f();
        getRow(0, row0);
        getRow(1, row1);
        getRow(2, row2);
   
        //--------------------------------------------
        // Strip Scale and Sheer from the matrix
        //--------------------------------------------
        if ( mat[15] != 1.0f )
            {
             // Dividing by element 15 removes a uniform scale stored there before the rows are
             // orthonormalized.
             float global_scale_inverse = 1.0f / mat[15];
             row0.scale( global_scale_inverse );
             row1.scale( global_scale_inverse );
             row2.scale( global_scale_inverse );
            } // end if

        // This is Gram-Schmidt: row1 loses its component along row0, and row2 loses its components
        // along row0 and row1.
        row0.normalize();
        float     shearXY         = row0.dot(row1);
        row1.addScaledVector (-shearXY, row0);
        row1.normalize();

        float     shearXZ         = row0.dot(row2);
        row2.addScaledVector (-shearXZ, row0);
        float     shearYZ         = row1.dot(row2);
        row2.addScaledVector (-shearYZ, row1);
   
        row2.normalize();
        temp.cross(row1, row2);

        // flip a left-handed basis
    	if (row0.dot(temp) < 0) 
        {
            // Negating all three rows flips the sign of the 3x3 determinant, so the result is a
            // rotation rather than a mirror.
            row0.negate();
            row1.negate();
            row2.negate();
        }        
        rotationMatrix.setRow(0, row0);
        rotationMatrix.setRow(1, row1);
        rotationMatrix.setRow(2, row2);
        
        if(initializeMatrix) {
        	// These calls write 3, 7, 11, 15 and 12..14, which do not overlap. When the flag is
        	// false, those elements of rotationMatrix are kept.
        	rotationMatrix.setColumn(3, Vec4f.TVector);
        	rotationMatrix.setRow(3, Vec3f.ZeroVector);
        }
    }
   
	/**
	 * Sets the column of the matrix
	 * @param index
	 * @param column
	 */
	public void setColumn(int index, Vec3f column) {
		// A stride of 4 selects index, index+4 and index+8.
		mat[index + 0] = column.X;
		mat[index + 4] = column.Y;
		mat[index + 8] = column.Z;
	}
   
	/**
	 * Sets the column of the matrix
	 * @param index
	 * @param column
	 */
	public void setColumn(int index, Vec4f column) {
		mat[index + 0] = column.X;
		mat[index + 4] = column.Y;
		mat[index + 8] = column.Z;
		mat[index + 12] = column.W;
	}

	/**
	 * Gets the column of the matrix
	 * @param index
	 * @param column
	 */
	public void getColumn(int index, Vec3f column) {
		column.X = mat[index + 0];
		column.Y = mat[index + 4];
		column.Z = mat[index + 8];
	}

    /**
     * Compute the scale and shear values in each axis and store them in scalingMatrix
     */
    public void getScale(Matrix44f scalingMatrix, boolean initializeMatrix)
    {
         Vec3f temp = new Vec3f ();
        Vec3f row0 = new Vec3f();
        Vec3f row1 = new Vec3f();
        Vec3f row2 = new Vec3f();
        getRow(0, row0);
        getRow(1, row1);
        getRow(2, row2);
   
        //--------------------------------------------
        // Strip Scale and Sheer from the mat
        //--------------------------------------------
        if ( mat[15] != 1.0f && mat[15] != 0.0f)
            {
             float global_scale_inverse = 1.0f / mat[15];
             row0.scale( global_scale_inverse );
             row1.scale( global_scale_inverse );
             row2.scale( global_scale_inverse );
            } // end if

        // Worked: a diagonal of 2, 3 and 4 gives those three scales with all shears 0. With
        // element 15 at 2, the same matrix gives 1, 1.5 and 2.
        float scaleX         = row0.length();
        row0.normalize();
        float  shearXY         = row0.dot(row1);
        row1.addScaledVector (-shearXY, row0);
        float scaleY         = row1.length();
        row1.normalize();

        float     shearXZ         = row0.dot(row2);
        row2.addScaledVector (-shearXZ, row0);
        float     shearYZ         = row1.dot(row2);
        row2.addScaledVector (-shearYZ, row1);
        float scaleZ         = row2.length();
   
        temp.cross(row1, row2);
    	if (row0.dot(temp) < 0) 
        {
            // A mirrored basis makes all three scales negative, not just one.
            scaleX *= -1.0f;
            scaleY *= -1.0f;
            scaleZ *= -1.0f;
        }
        
        if(initializeMatrix) scalingMatrix.makeIdentity();
        
   
        scalingMatrix.mat[0] = scaleX;
        // Shears are written only to 4, 8 and 9. Elements not listed here are kept unless
        // initializeMatrix reset them.
        scalingMatrix.mat[4] = shearXY;
        scalingMatrix.mat[5] = scaleY;
        scalingMatrix.mat[8] = shearXZ;
        scalingMatrix.mat[9] = shearYZ;
        scalingMatrix.mat[10]= scaleZ;
        // No Translation
        // No Real Rotation
    }

	/**
	 * Transform the Vector with the upper 3x3 part of the matrix (no translation)
	 * @param vectorIn
	 * @param vectorOut
	 */
    public void transformVector( final Vec3f vectorIn, Vec3f vectorOut )
            {
             final float t0 = vectorIn.X;
             final float t1 = vectorIn.Y;
             final float t2 = vectorIn.Z;

             // Elements 3, 7 and 11 and the translation are ignored, so directions are neither
             // moved nor divided.
             vectorOut.X = mat[0] * t0 + mat[4] * t1 + mat[8] * t2;
             vectorOut.Y = mat[1] * t0 + mat[5] * t1 + mat[9] * t2;
             vectorOut.Z = mat[2] * t0 + mat[6] * t1 + mat[10] * t2;
            }

	/**
	 * Transform the point with the matrix including translation and perspective divide
	 * @param pointIn
	 * @param pointOut
	 */
    public void transformPoint( final Vec3f pointIn, Vec3f pointOut )
            {
             final float t0 = pointIn.X;
             final float t1 = pointIn.Y;
             final float t2 = pointIn.Z;

             pointOut.X = mat[0] * t0 + mat[4] * t1 + mat[8] * t2 + mat[12];
             pointOut.Y = mat[1] * t0 + mat[5] * t1 + mat[9] * t2 + mat[13];
             pointOut.Z = mat[2] * t0 + mat[6] * t1 + mat[10] * t2 + mat[14];

             float w = ( mat[3]  * t0 +
                      mat[7]  * t1 +
                      mat[11] * t2 +
                      mat[15] );

            // Affine matrices give w exactly 1, so the division is skipped.
            if (w != 1.0f)
                {
                    // avoid dividing by a value close to zero
                    if (Math.abs(w) < 5.0e-7f)
                        {
                         // The sign of w is not kept: any |w| below 5e-7, negative values
                         // included, becomes +5e-7, which multiplies the result by 2,000,000.
                         w = 5.0e-7f;
                        }
                 w = 1.0f / w;
                 pointOut.X *= w;
                 pointOut.Y *= w;
                 pointOut.Z *= w;
                } // end if
            }

  
    /**
     * Transform the Vector with the upper 3x3 part of the matrix, W is copied
     * @param vectorIn
     * @param vectorOut
     */
    public void transformVector( final Vec4f vectorIn, Vec4f vectorOut )
            {
             final float t0 = vectorIn.X;
             final float t1 = vectorIn.Y;
             final float t2 = vectorIn.Z;

             vectorOut.X = mat[0] * t0 + mat[4] * t1 + mat[8] * t2;
             vectorOut.Y = mat[1] * t0 + mat[5] * t1 + mat[9] * t2;
             vectorOut.Z = mat[2] * t0 + mat[6] * t1 + mat[10] * t2;
             // Only the 3x3 part applies, and W passes through even when the matrix holds a
             // translation.
             vectorOut.W = vectorIn.W;
            }

   /**
    * Transform the homogeneous point with the full matrix
    * @param pointIn
    * @param pointOut
    */
   public void transformPoint( final Vec4f pointIn, Vec4f pointOut )
           {
            final float t0 = pointIn.X;
            final float t1 = pointIn.Y;
            final float t2 = pointIn.Z;
            final float t3 = pointIn.W;

            // W is not divided out.
            pointOut.X = mat[0] * t0 + mat[4] * t1 + mat[8] * t2 + mat[12] * t3;
            pointOut.Y = mat[1] * t0 + mat[5] * t1 + mat[9] * t2 + mat[13] * t3;
            pointOut.Z = mat[2] * t0 + mat[6] * t1 + mat[10] * t2 + mat[14] * t3;
            pointOut.W = mat[3] * t0 + mat[7] * t1 + mat[11] * t2 + mat[15] * t3;
           }
   	
	/**
	 * make a smooth join between two Matricies, by taking the old values as source and the target values as destination. 
	 * @param matTarget where the join go to
	 * @param speed speed of the join
	 */
	public void smoothJoinHyperbolic(Matrix44f matTarget, float speed ) 
	{
		for(int i=0;i<16;i++) mat[i] = Common.smoothJoin(mat[i], matTarget.mat[i],speed);
	}
	
	/**
	 * Compute perspective/frustum values from the matrix; the results are not stored.
	 * @param frustumLeft
	 * @param frustumRight
	 * @param frustumBottom
	 * @param frustumTop
	 * @param frustumNear
	 * @param frustumFar
	 */
	public void getFrustumParameters(float frustumLeft, float frustumRight, float frustumBottom, float frustumTop, float frustumNear, float frustumFar) {
		float bOver2 = mat[14]/2.f;
		float onePlusA = 1.f+mat[10];
		float oneMinusA = 1.f-mat[10];
		if ((oneMinusA != 0.f) && (onePlusA != 0.f) && (mat[0] != 0.f)) {
			float f = bOver2 * (oneMinusA/onePlusA + 1.f);
			float nOverC = -bOver2 * (onePlusA/oneMinusA + 1.f) / mat[0];
			float oneMinusD = 1.f-mat[8];
			float f1 = 2.f * nOverC + -(nOverC * oneMinusD);
			float oneMinusE = 1.f-mat[9];
			float f2 = 2.f * nOverC + -(nOverC * oneMinusE);
		}
	}
}
