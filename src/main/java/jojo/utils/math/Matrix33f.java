/*
 * Holds a 3x3 float matrix as nine row-major coefficients, where row r, column c sits at
 * mat[r*3+c], and offers in-place copy, transpose, product, inverse and row/column access. Every
 * product goes through the static array matrixMultiply, which detects when the result array is
 * also an input and buffers through temporaries, so the Left and Right variants can write into
 * this. Inversion divides the adjugate from adjoint by the determinant and uses the static
 * tmpMatrix as scratch, shared by every instance.
 */
package jojo.utils.math;

public class Matrix33f
{
	// ****** donnees : coefficients 3x3
		public float mat[] = new float[9];
	// buffers locaux
	public static  Matrix33f tmpMatrix =  new Matrix33f();
		


// ****** constructeurs
	public  Matrix33f()
	{
	} // fin Matrix33f()

	public  Matrix33f(float m0,float m1,float m2,float m3,float m4,float m5,float m6,float m7,float m8)
	{
		mat[0] = m0;
		mat[1] = m1;
		mat[2] = m2;
		mat[3] = m3;
		mat[4] = m4;
		mat[5] = m5;
		mat[6] = m6;
		mat[7] = m7;
		mat[8] = m8;
	}

	public  Matrix33f(Matrix33f src)
	{
		copyMatrix(src);
	}
	
	/**
	 * With false the coefficients stay at the array's default zeros.
	 */
	public  Matrix33f(boolean makeIdentity)
	{
		if(makeIdentity)
			makeIdentity();
	}

// ****** copie
	public static void copyMatrix (Matrix33f src,Matrix33f dest)
	{
		dest.mat[0] = src.mat[0];
		dest.mat[1] = src.mat[1];
		dest.mat[2] = src.mat[2];
		dest.mat[3] = src.mat[3];
		dest.mat[4] = src.mat[4];
		dest.mat[5] = src.mat[5];
		dest.mat[6] = src.mat[6];
		dest.mat[7] = src.mat[7];
		dest.mat[8] = src.mat[8];
		
	}

// ****** copie
	public void copyMatrix (Matrix33f src)
	{
		mat[0] = src.mat[0];
		mat[1] = src.mat[1];
		mat[2] = src.mat[2];
		mat[3] = src.mat[3];
		mat[4] = src.mat[4];
		mat[5] = src.mat[5];
		mat[6] = src.mat[6];
		mat[7] = src.mat[7];
		mat[8] = src.mat[8];
	}

// ****** copie
	public void copyMatrix (float[] newVal)
	{
		mat[0] = newVal[0];
		mat[1] = newVal[1];
		mat[2] = newVal[2];
		mat[3] = newVal[3];
		mat[4] = newVal[4];
		mat[5] = newVal[5];
		mat[6] = newVal[6];
		mat[7] = newVal[7];
		mat[8] = newVal[8];
	}


// ****** makeIdentity
	public void makeIdentity()
	{
		mat[0] = 1;
		mat[1] = 0;
		mat[2] = 0;
		mat[3] = 0;
		mat[4] = 1;
		mat[5] = 0;
		mat[6] = 0;
		mat[7] = 0;
		mat[8] = 1;
	} // fin makeIdentity()
	
	
	/**remet a zero l'ensemble des donnees de la matrice*/
	public void zeroMatrix()
	{
		mat[0] = 0;
		mat[1] = 0;
		mat[2] = 0;
		mat[3] = 0;
		mat[4] = 0;
		mat[5] = 0;
		mat[6] = 0;
		mat[7] = 0;
		mat[8] = 0;
	} // fin zeroMatrix()
	
	
	/**
	 * Formats three lines, one per row, each value in brackets with an extra closing bracket at
	 * the end of the line; toString returns the same text.
	 */
	public String makeStingMatrix()
	{
		return "["+mat[0]+"] [" + mat[1]+ "] [" + mat[2]+ "] ]\n"+ 
			   "["+mat[3]+"] [" + mat[4]+ "] [" + mat[5]+ "] ]\n"+
			   "["+mat[6]+"] [" + mat[7]+ "] [" + mat[8]+ "] ]\n";
	}
	
	public String toString()
	{
		return makeStingMatrix();
	}

// ****** transpose
	public  void transpose(Matrix33f matrix)
	{
		// Reads matrix and writes this entry by entry, so matrix must be a different object from
		// this; the diagonal copies straight across.
		mat[0] = matrix.mat[0];
		mat[1] = matrix.mat[3];
		mat[2] = matrix.mat[6];
		mat[3] = matrix.mat[1];
		mat[4] = matrix.mat[4];
		mat[5] = matrix.mat[7];
		mat[6] = matrix.mat[2];
		mat[7] = matrix.mat[5];
		mat[8] = matrix.mat[8];
	} // fin transpose()
	
	public  void transpose()
	{
		// Swaps the three pairs mirrored across the diagonal (1 with 3, 2 with 6, 5 with 7); the
		// diagonal entries 0, 4 and 8 stay put.
		float temp = mat[1];
		mat[1] = mat[3];
		mat[3] = temp;
		
		temp = mat[2];
		mat[2] = mat[6];
		mat[6] = temp;
		
		temp = mat[5];
		mat[5] = mat[7];
		mat[7] = temp;
	} // fin transpose()


// ****** multiplyer deux matrixes
	public static void matrixMultiply (float[] matrix1,float[] matrix2,float[] res)
	{
		// Computes res = matrix1 × matrix2 in row-major order, res[r*3+c] = sum over k of
		// matrix1[r*3+k]*matrix2[k*3+c]. Writing straight into res is only correct when res is
		// neither input, because later terms read entries that earlier writes would replace.
		if(res != matrix1 && res != matrix2)
		{
			res[0] = matrix1[0]*matrix2[0] + matrix1[1]*matrix2[3] + matrix1[2]*matrix2[6];
			res[1] = matrix1[0]*matrix2[1] + matrix1[1]*matrix2[4] + matrix1[2]*matrix2[7];
			res[2] = matrix1[0]*matrix2[2] + matrix1[1]*matrix2[5] + matrix1[2]*matrix2[8];
	
			res[3] = matrix1[3]*matrix2[0] + matrix1[4]*matrix2[3] + matrix1[5]*matrix2[6];
			res[4] = matrix1[3]*matrix2[1] + matrix1[4]*matrix2[4] + matrix1[5]*matrix2[7];
			res[5] = matrix1[3]*matrix2[2] + matrix1[4]*matrix2[5] + matrix1[5]*matrix2[8];
	
			res[6] = matrix1[6]*matrix2[0] + matrix1[7]*matrix2[3] + matrix1[8]*matrix2[6];
			res[7] = matrix1[6]*matrix2[1] + matrix1[7]*matrix2[4] + matrix1[8]*matrix2[7];
			res[8] = matrix1[6]*matrix2[2] + matrix1[7]*matrix2[5] + matrix1[8]*matrix2[8];
		}
		else
		{
			// le resultat ecrase une des entrees : calcul dans des temporaires
			float t0 = matrix1[0]*matrix2[0] + matrix1[1]*matrix2[3] + matrix1[2]*matrix2[6];
			float t1 = matrix1[0]*matrix2[1] + matrix1[1]*matrix2[4] + matrix1[2]*matrix2[7];
			float t2 = matrix1[0]*matrix2[2] + matrix1[1]*matrix2[5] + matrix1[2]*matrix2[8];
		
			float t3 = matrix1[3]*matrix2[0] + matrix1[4]*matrix2[3] + matrix1[5]*matrix2[6];
			float t4 = matrix1[3]*matrix2[1] + matrix1[4]*matrix2[4] + matrix1[5]*matrix2[7];
			float t5 = matrix1[3]*matrix2[2] + matrix1[4]*matrix2[5] + matrix1[5]*matrix2[8];
		
			float t6 = matrix1[6]*matrix2[0] + matrix1[7]*matrix2[3] + matrix1[8]*matrix2[6];
			float t7 = matrix1[6]*matrix2[1] + matrix1[7]*matrix2[4] + matrix1[8]*matrix2[7];
			float t8 = matrix1[6]*matrix2[2] + matrix1[7]*matrix2[5] + matrix1[8]*matrix2[8];
			
			// All nine products are finished before any store, so res aliasing matrix1, matrix2 or
			// both still gets the true product.
			res[0] = t0;
			res[1] = t1;
			res[2] = t2;
		
			res[3] = t3;
			res[4] = t4;
			res[5] = t5;
		
			res[6] = t6;
			res[7] = t7;
			res[8] = t8;
		}
	} // fin matrixMultiply()

	public void matrixMultiply (Matrix33f matrix1,Matrix33f matrix2)
	{
		matrixMultiply (matrix1.mat, matrix2.mat, mat);
	} // fin matrixMultiply()


	public static  Matrix33f matrixMultiplyStatic(Matrix33f matrix1, Matrix33f matrix2)
	{

		Matrix33f mat = new Matrix33f();
		mat.matrixMultiply(matrix1, matrix2);
		return mat;
	}


	/**multiplie une matrice par la matrice en cours
	 * resultat stocke dans la matrice en cours*/
	public void matrixMultiplyLeft (Matrix33f matrix)
	{
		// Sets this to matrix × this; res is the same array as matrix2 here, which takes the
		// temporary branch.
		matrixMultiply (matrix, this);
	} // fin matrixMultiplyLeft()


	/**multiply la matrice en cours par une autre, resultat stocke dans la matrice en cours*/
	public void matrixMultiplyRight (Matrix33f matrix)
	{
		// Sets this to this × matrix, through the aliasing branch with res equal to matrix1.
		matrixMultiply (this, matrix);
	} // fin matrixMultiplyRight()



	    public void add (Matrix33f mat)
	    {
	      for(int i=0; i<9; i++)
	        this.mat[i] += mat.mat[i];
	    }
	    public void substract (Matrix33f mat)
	    {
	      for(int i=0; i<9; i++)
	        this.mat[i] -= mat.mat[i];
	    }
	    
	    public void multiplyByScalar (int scalar)
	    {
	      for(int i=0; i<9; i++)
	        mat[i] *= scalar;
	    }
	    
	    public void multiplyByScalar (float scalar)
	    {
	      for(int i=0; i<9; i++)
	        mat[i] *= scalar;
	    }

	    /**
	     * Divides entry by entry, not by a matrix inverse; a zero divisor entry gives an infinity
	     * or NaN under float rules.
	     */
	    public void divideByMatrix (Matrix33f matrix)
	    {
	      for(int i=0; i<9; i++)
	        mat[i] /= matrix.mat[i];
	    }

	    /**
	     * Uses exact float comparison, so any NaN coefficient makes it false while 0.0 and -0.0
	     * compare equal.
	     */
	    public boolean equalMatrixWithSelf(Matrix33f matrix)
	    {
	      for(int i=0; i<9; i++)
	        if(matrix.mat[i] != mat[i])
	        	return false;
	      return true;
	    }

	    public static boolean equalMatrix(Matrix33f matrix1,Matrix33f matrix2)
	    {
	    	return matrix1.equalMatrixWithSelf( matrix2);
	    }
			

	// ****** matrice inverse
	public boolean setInvert(Matrix33f matrix)
	{
		// Float.MIN_VALUE is the smallest positive float, so only a determinant of exactly zero is
		// refused; the method then returns false and leaves this untouched.
		float det = matrix.determinant();
		if(Math.abs(det) < Float.MIN_VALUE)
			return false; // matrice degeneree, non inversible
		
		// tmpMatrix is overwritten in full by adjoint on each call, so its contents never outlive
		// one inversion.
		Matrix33f local_matrix = tmpMatrix; // buffer local...
		adjoint (matrix,local_matrix);

		// The inverse is adjugate / det; for diag(2,3,4), det is 24, the adjugate is diag(12,8,6)
		// and the result is diag(0.5, 0.333, 0.25).
		float idet = 1.0f / det;

		for(int i=0; i<9; i++)
			this.mat[i] = local_matrix.mat[i] * idet;

		return true;
	} // fin setInvert()

	public boolean invert()
	{
		// Same steps as setInvert with this as both source and destination; the adjugate goes to
		// tmpMatrix first so the source is not overwritten while it is still being read.
		float det = determinant();
		if(Math.abs(det) < Float.MIN_VALUE)
			return false; // matrice degeneree, non inversible
		
		Matrix33f local_matrix = tmpMatrix; // buffer local...
		adjoint (this,local_matrix);

		float idet = 1.0f / det;

		for(int i=0; i<9; i++)
			this.mat[i] = local_matrix.mat[i] * idet;

		return true;
	} // fin invert()

	// ****** adjoint
	public static void adjoint(Matrix33f in, Matrix33f out)
	{
	
		// Writes the adjugate, the transpose of the cofactor matrix: out entry (r,c) is the signed
		// cofactor of in entry (c,r), so out[1] is minus the minor that drops row 1 and column 0.
		// in and out are read and written in turn, so they need to be distinct objects.
		out.mat[0] = in.mat[4]*in.mat[8] - in.mat[7]*in.mat[5];
		out.mat[1] = -(in.mat[1]*in.mat[8] - in.mat[7]*in.mat[2]);
		out.mat[2] = in.mat[1]*in.mat[5] - in.mat[4]*in.mat[2];

		out.mat[3] = -(in.mat[3]*in.mat[8] - in.mat[6]*in.mat[5]);
		out.mat[4] = in.mat[0]*in.mat[8] - in.mat[6]*in.mat[2];
		out.mat[5] = -(in.mat[0]*in.mat[5] - in.mat[3]*in.mat[2]);

		out.mat[6] = in.mat[3]*in.mat[7] - in.mat[6]*in.mat[4];
		out.mat[7] = -(in.mat[0]*in.mat[7] - in.mat[6]*in.mat[1]);
		out.mat[8] = in.mat[0]*in.mat[4] - in.mat[3]*in.mat[1];

	} // fin adjoint()
	
	
	public float determinant()
	{
		// Cofactor expansion along the first row; the identity gives 1 and any matrix with a zero
		// row gives 0.
		return mat[0]*(mat[4]*mat[8] - mat[5]*mat[7]) - mat[1]*(mat[3]*mat[8] - mat[5]*mat[6]) + mat[2]*( mat[3]*mat[7] - mat[4]*mat[6]);
	} // fin determinant()

	// ****** recupere une ligne de la matrice
	public void getRow(int index, Vec3f row)
	{
		// index picks the row, 0 to 2; any other index reads outside the nine slots and throws.
		row.set(mat[(index*3)], mat[(index*3+1)], mat[(index*3+2)]);
	} // fin getRow()

	// ****** modifie une ligne de la matrice
	public void setRow(int index, Vec3f row)
	{
		mat[(index*3)]	= row.X;
		mat[(index*3+1)] = row.Y;
		mat[(index*3+2)] = row.Z;
	} // fin setRow()

	// ****** modifie une colonne de la matrice
	public void setColumn(int index, Vec3f column)
	{
		// index picks the column, 0 to 2; its three entries sit 3 apart, at index, index+3 and
		// index+6.
		mat[0 + index] = column.X;
		mat[3 + index] = column.Y;
		mat[6 + index] = column.Z;
	} // fin setColumn()


		
	// ****** recupere une colonne de la matrice
	public void getColumn(int index, Vec3f column)
	{
		column.X = mat[0 + index];
		column.Y = mat[3 + index];
		column.Z = mat[6 + index];
	} // fin getColumn()
	

	public void smoothJoinHyperbolic(Matrix33f matTarget, float speed)
	{
		// Each coefficient is replaced by Common.smoothJoin of its current value, the matching
		// target coefficient and speed, independently of the others.
		for(int i=0;i<9;i++)
			this.mat[i]=Common.smoothJoin(this.mat[i], matTarget.mat[i], speed);
	}
}
