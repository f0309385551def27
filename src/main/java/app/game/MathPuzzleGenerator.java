/*
 * Builds column-arithmetic problems (addition, subtraction, multi-digit times one-digit
 * multiplication, and single times-table facts). For each of three rows (first operand, second
 * operand, result) it keeps a digit value, a display state and a redraw flag per column, with
 * index 0 as the units column. setDigitCount must size the arrays first. generateRandom then
 * dispatches on calcType to a generator that fills operands and result, after which hideDigits
 * marks the unknown cells and autoSelectIncognita focuses one. Callers move focus with
 * selectDigit, uncover answers with revealDigits, and read or adjust cells through the
 * bounds-checked accessors, while every method that touches the arrays catches and logs exceptions
 * through ErrorLogger instead of throwing.
 */
package app.game;

import android.util.Log;
import logging.ErrorLogger;

public class MathPuzzleGenerator {
    /**
     * Set to true by reset, setCalcType and the mode-0 branch of generateRandom, and set either
     * way by callers through setReady; nothing in this class reads it except isReady.
     */
    public boolean ready             =            true;
    
    /**
     * Columns per operand, kept between 1 and maxDigits by setDigitCount; the result row always
     * has digitCount + 1 cells. The generators write at most columns 0 to 4, which matches the
     * default maxDigits of 5.
     */
    public int digitCount            =               1; //Numero entero positivo que no puede exceder maxDigits 
    public int maxDigits             =               5; //Number of maximum digits in numbers
    /**
     * Selects the generator in generateRandom. Mode 0 is not random per problem: it alternates
     * subtraction and addition through firstTurn. Only setCalcType checks the 0 to 4 range; the
     * field itself is public.
     */
    public int calcType              =               0;  
                                                 //Values:
                                                 //0: random
                                                 //1: sum
                                                 //2: substraction
                                                 //3: multiplication
                                                 //4: multiplication table
    public int firstValue            =               0; //Number 1
    /**
     * Numeric operands and answer, built as digit times place value from the digit arrays; in the
     * times table an 'A' digit becomes 10 in these fields, so result is always computed from these
     * ints and never from the character codes.
     */
    public int secondValue           =               0; //Number 2
    public int result                =               0; //Result of operation
    
    /**
     * Length of String.valueOf(result). It can be shorter than the result row, e.g. a one-digit
     * sum 3 + 4 gives 1 against two cells, and in this class it exceeds that row only for the
     * times-table answer 100 with one-digit rows. hasUnknowns and autoSelectIncognita use it to
     * decide whether the extra leading result cell counts.
     */
    public int resultLength          =               0; //Number of digits in result
    
    /**
     * The cursor pair is only stored by setCursor and returned by its getters. focusRow (1 to 3)
     * and focusCol name the single cell in state 2; -1 in both means no cell has focus, which
     * hideDigits and reset restore.
     */
    public int cursorX, cursorY, focusRow=-1, focusCol=-1;
    
    /**
     * Times-table row for generateMultiplicationTable: 0 to 10 fixes the first factor and -1 draws
     * both factors at random. setLevel rejects anything else.
     */
    public int level                 =   1; //Valor de -1 al 10
    /**
     * Units digits of the previous sum, subtraction or multiplication. Each of those generators
     * redraws its new units digits until neither equals either of these; both start at 0, so the
     * very first problem never has 0 in a units column.
     */
    public int lastDigitA            =   0; //Last random digit 1
    public int lastDigitB            =   0; //Last random digit 2
    /**
     * Read only in the fixed-level branches of generateMultiplicationTable: false steps the second
     * factor through a fixed sequence, true draws it at random while avoiding the values in
     * usedDigits. No method in this class sets it to true.
     */
    public boolean uniqueDigits      = false; //If TRUE, digits do not repeat
    /**
     * Ring buffer of the last eight second factors drawn at random for the times table, holding 0
     * to 10 (ten is stored before it becomes 'A'). It starts all zeros, so 0 is refused until
     * every zero slot has been overwritten.
     */
    public int[] usedDigits          =    {0, 0, 0, 0, 0, 0, 0, 0}; //8 digits
    /**
     * Shared by both times-table strategies: the random branches use it as the next write slot in
     * usedDigits, wrapping from 8 to 0, while the sequential branch uses it as a counter running
     * from -1 to 9. setLevel resets it to 0.
     */
    public int usedIndex             =   0; //Index in usedDigits
    
    /**
     * Digit values per column with index 0 as units, stored as the numbers 0 to 9 cast to char
     * rather than as the characters '0' to '9'; the times table also stores 'A' for ten.
     * getDigitValue hands them back unchanged.
     */
    public char operand1Digits[]     =    null;
    public char operand2Digits[]     =    null;           
    public char resultDigits[]       =    null;
    /**
     * Display state per cell: -1 means the row has no digit in that column, 0 a visible digit, 1 a
     * hidden unknown and 2 the hidden unknown that has focus. Generators write 0 or -1, hideDigits
     * raises cells to 1, selectDigit and autoSelectIncognita move one cell to 2, and revealDigits
     * brings 1 or 2 back to 0. Rows 1 and 2 have digitCount cells, row 3 one more.
     */
    public int row1State[]           =    null;
    public int row2State[]           =    null;
    public int row3State[]           =    null;
        
    /**
     * Redraw flags, allocated together with the matching state arrays so both always have the same
     * length. Generators and the hide, reveal and selection methods set the flag of every cell
     * they write, setDigitState does not, and flags are cleared only through setDigitChanged or by
     * reallocation in setDigitCount.
     */
    public boolean row1Dirty[]       =    null;
    public boolean row2Dirty[]       =    null;
    public boolean row3Dirty[]       =    null;
    
    /**
     * Puzzle-wide change flag, raised by setDigitCount, setCalcType and reset and lowered only
     * through setChanged; per-cell changes go through the dirty arrays instead.
     */
    public boolean changed           =    true;
    /**
     * Chooses how hideDigits picks unknowns: false hides the whole result row, true hides one
     * random cell in each operand column plus the extra result cell.
     */
    public boolean concealed         =   false;
    
    /**
     * Toggled only by generateRandom in mode 0, where true means the next problem is a
     * subtraction; getTurn reports it as 1 or 2, and reset leaves it unchanged.
     */
    public boolean firstTurn         =   true;
    
    /**
     * Only cleared by reset and read by isHorizontal; nothing in this class sets it to true.
     */
    public boolean horizontal        =   false;
        
    /**
     * setDigitCount runs first because it allocates the arrays every generator writes into. No
     * problem is generated here, so generateRandom must still be called. An out-of-range digit
     * count keeps the default 1 and an out-of-range type keeps 0.
     */
    public MathPuzzleGenerator(int digits, int type, boolean hide){
        try{
            setDigitCount(digits);
            setCalcType(type);            
            setConcealed(hide);
        }catch (Exception ex){
            ErrorLogger.logError("Error_GenCalGameMates:ConfigGenCalGameMates", Log.getStackTraceString(ex));
        }
    }
    
    /**
     * Returns 1 while firstTurn is true, that is before any mode-0 problem or right after a mode-0
     * sum, and 2 right after a mode-0 subtraction.
     */
    public int getTurn(){
        if (firstTurn){
            return 1;
        }else{
            return 2;
        }
    }
    
    public boolean isReady(){
        return ready;
    }
    
    public boolean isChanged(){
        return changed;
    }
    
    
    public int getCursorX(){
        return cursorX;
    }
    
    public int getCursorY(){
        return cursorY;
    }
    
    
    public boolean isHorizontal(){
        return horizontal;
    }
    
    
    /**
     * Marks the unknown cells of a freshly generated problem and never sets a cell back to 0.
     * Focus is cleared first because autoSelectIncognita, which every generator calls right after
     * this, sets a new focus without removing an old one. Columns are walked from the top result
     * index down to 0.
     */
    public void hideDigits(){
        int temp;
        
        try{
            //No seleccion de incognita 
            focusRow = -1;
            focusCol = -1;
            
            //No ocultacion de digitos
            if (!concealed){
               //Ocultar los digitos de resultado
               for (int i=resultDigits.length-1;i>=0;i--){                  
                   // Without concealment only the answer is asked for: every result cell,
                   // including the extra leading one, becomes 1, overwriting any -1 that
                   // generateSum left above the answer. Operand rows are untouched.
                   row3State[i] = 1;
                   row3Dirty[i] = true;
               }
            }else{//Ocultacion de digitos
               //Valor TRUE para la opcion de interrogacion
               concealed = true;
                       
               //Ocultar aleatoriamente los digitos
               for (int i=resultDigits.length-1;i>=0;i--){
                   
                   //El indice es inferior al numero de digitos?
                   if (i < digitCount){
                      // Draws row 0, 1 or 2 uniformly and redraws while that row has no digit
                      // here. In a multiplication, for instance, the second operand is -1 above
                      // the units, so columns from 1 up end up hiding the first operand or the
                      // result. No generator sets the first operand to -1, so a valid choice
                      // always exists.
                      do{
                         temp = (int)(Math.random()*3);
                      }while (
                         //Fila 1 sin digito en esta posicion?            
                         (temp == 0 && row1State[i] == -1)
                         //Fila 2 sin digito en esta posicion?
                         || (temp == 1 && row2State[i] == -1)          
                         //Fila de resultado sin digito en esta posicion?
                         || (temp == 2 && row3State[i] == -1)
                      );
                        
                      // Exactly one cell per operand column is hidden; 0, 1 and 2 map to rows 1, 2
                      // and 3.
                      if (temp == 0){
                         row1State[i] = 1;
                         row1Dirty[i] = true; 
                      }else if (temp == 1){
                         row2State[i] = 1;
                         row2Dirty[i] = true; 
                      }else if (temp == 2){
                         row3State[i] = 1;
                         row3Dirty[i] = true; 
                      }  
                   }else{
                      // The column at index digitCount exists only in the result row, so that cell
                      // is always hidden, even when the answer has no digit there.
                      row3State[i] = 1;
                      row3Dirty[i] = true; 
                   }
            
               }
            }
        
        }catch(Exception ex){
            ErrorLogger.logError("Error_GenCalGameMates:OcultarDigitos", Log.getStackTraceString(ex));
        }
    }
    
    /**
     * Scans each operand column across all three rows for state 1 or 2 and returns at the first
     * hit.
     */
    public boolean hasUnknowns(){
        
        int j;
        
        try{
            
            for (int i=0;i<digitCount;i++){
                if (row1State[i] >= 1){
                   return true;       
                }else if (row2State[i] >= 1){
                   return true;       
                }else if (row3State[i] >= 1){
                   return true;       
                }
            }
            
            //Verificacion de incognita en resultado
            j = digitCount;
            // The extra result column counts only when the answer reaches it: with digitCount 2,
            // an answer of 145 (resultLength 3) checks row3State[2], while an answer of 45 does
            // not, even though hideDigits hid that cell.
            if (j < resultLength){
               if (row3State[j] >= 1) return true;
            }
        
            return false;
        
        }catch (Exception ex){
            ErrorLogger.logError("Error_GenCalGameMates:VerifExistenIncognitas", Log.getStackTraceString(ex));
            // Any exception, such as the null arrays left by reset, is logged and reported as no
            // unknowns.
            return false;
        }
    }
    
    public int getDigitCount(){
        return digitCount;
    }
    
    public int getResultLength(){
        return resultLength;
    }
    
    public int getCalcType(){
        return calcType;
    }
    
    /**
     * Restores the defaults for digit count, mode, concealment, orientation, values and focus, and
     * drops all arrays. level, firstTurn, lastDigitA, lastDigitB, uniqueDigits, usedDigits,
     * usedIndex and the cursor keep their values.
     */
    public void reset(){
        
        try{
            digitCount = 1;
            calcType = 0;
            concealed = false;
            horizontal = false;
            
            firstValue = 0;
            secondValue = 0;
            result = 0;
            
            // Until setDigitCount allocates new arrays, generators and array accessors hit a
            // NullPointerException internally, catch and log it, and fall back to their default
            // results.
            operand1Digits = null;
            operand2Digits = null;           
            resultDigits = null;
            row1Dirty = null;
            row2Dirty = null;
            row3Dirty = null;
            row1State = null;
            row2State = null;
            row3State = null;
    
            ready = true;
            changed = true;
            
            resultLength = 0;            
            focusRow = -1;       
            focusCol = -1;
        }catch (Exception ex){
            ErrorLogger.logError("Error_GenCalGameMates:reset", Log.getStackTraceString(ex));
        }
    }
    
    /**
     * Reallocates every digit, state and dirty array even when digits is rejected, so each call
     * wipes the current problem: digits become 0, states 0 and flags false. A generator must run
     * again before the arrays hold a problem.
     */
    public void setDigitCount(int digits) { 
        
        try{
            changed = true;
                        
            // Values outside 1 to maxDigits are ignored and the previous count stays.
            if ((digits >= 1) && (digits <= maxDigits)){
                digitCount = digits;
            }
        
            //Operador 1
            operand1Digits = new char[digitCount]; 
            row1State = new int[digitCount];
            row1Dirty = new boolean[digitCount];

            //Estado del operador 2
            row2State = new int[digitCount];
            row2Dirty = new boolean[digitCount];
        
            //Operador 2
            operand2Digits = new char[digitCount]; 
               
            //Resultado (un digito mas)
            resultDigits = new char[digitCount + 1];  
            // The result row has one more cell than the operands to hold a carry, e.g. 99999 +
            // 99999 = 199998 needs six cells for five-digit operands.
            row3State = new int[digitCount+1];
            row3Dirty = new boolean[digitCount+1];
        }catch (Exception ex){
            ErrorLogger.logError("Error_GenCalGameMates:CambNumDig", Log.getStackTraceString(ex));
        }
    }
    
    
    public void setChanged(boolean change){
        changed = change;
    }
    
    /**
     * Dispatches on calcType to one generator. An unknown value does nothing; that can only arise
     * through the public field, since setCalcType accepts 0 to 4 only.
     */
    public void generateRandom(){
        
        try{
            //Generar operacion aleatoria
            
            //Creacion de operacion del mismo tipo
            if (calcType == 1){ //Suma
                generateSum();
            }else if (calcType == 2){ //Resta
                generateSubtraction();
            }else if (calcType == 3){ //Multiplicacion
                generateMultiplication();
            }else if (calcType == 0){ //Aleatorio                 
                
                //Creacion de operacion -ya sea de 
                //suma o resta- aleatoria
                if (firstTurn){
                    // Mode 0 alternates: with firstTurn true a subtraction is made and firstTurn
                    // cleared, and the next call makes a sum and sets it again. Both branches also
                    // raise ready.
                    firstTurn = false;
                    ready = true;
                    generateSubtraction();
                }else{
                    firstTurn = true;
                    ready = true;
                    generateSum();
                }
            }else if (calcType == 4){ //Tabla de multiplica
                generateMultiplicationTable();
            }
            
        }catch(Exception ex){
            ErrorLogger.logError("Error_GenCalGameMates:GCalMateAle", Log.getStackTraceString(ex));
        }
        
    }
    
    /**
     * Stores a valid type and raises ready and changed but generates nothing; an out-of-range type
     * changes no field at all.
     */
    public void setCalcType(int type){
      
        try{
            if (type >= 0 && type <= 4){
                //CREACION DE OPERACION ALEATORIA AL CAMBIO DE TIPO 
                calcType = type;
                //Solicitud de creacion aleatoria
                ready = true;
                //Deteccion de cambios
                changed = true;
            }
            
        }catch (Exception ex){
            ErrorLogger.logError("Error_GenCalGameMates:CambTipoCal", Log.getStackTraceString(ex));
        }
        
    }
    
    
    /**
     * Takes effect the next time hideDigits runs, that is on the next generated problem; cells
     * already hidden stay as they are.
     */
    public void setConcealed(boolean hide){
        try{
            concealed = hide;
        }catch (Exception ex){
           ErrorLogger.logError("Error_GenCalGameMates:CambTipoIncogAle", Log.getStackTraceString(ex)); 
        }
    }
    
    /**
     * Returns false for a row outside 1 to 3, an index outside the row, or a caught exception such
     * as null arrays.
     */
    public boolean isRowDirty(int row, int ix){
        boolean temp = false;
        
        try{
            if (row >= 1 && row <= 3){
                if (row == 1){
                    if (ix >= 0 && ix < row1Dirty.length) return row1Dirty[ix];
                }else if (row == 2){
                    if (ix >= 0 && ix < row2Dirty.length) return row2Dirty[ix];
                }else if (row == 3){
                    if (ix >= 0 && ix < row3Dirty.length) return row3Dirty[ix];
                }
                    
            }
        }catch(Exception ex){
            ErrorLogger.logError("Error_GenCalGameMates:ObtInfoCambDigFila", Log.getStackTraceString(ex));
        }
        
        return temp;
    }
    
    /**
     * Returns the raw stored value, numbers 0 to 9 as char codes or 'A' for ten. A bad index gives
     * 'X' in row 2 and 'Y' in row 3; a bad row, a bad row-1 index or a caught exception gives 'Z'.
     */
    public char getDigitValue(int row, int ix){
        char temp = 'Z';
        
        try{
            if (row >= 1 && row <= 3){
                if (row == 1){
                    if (ix >= 0 && ix < operand1Digits.length) return operand1Digits[ix];
                }else if (row == 2){
                    if (ix >= 0 && ix < operand2Digits.length) return operand2Digits[ix];
                    else return 'X';
                }else if (row == 3){
                    if (ix >= 0 && ix < resultDigits.length) return resultDigits[ix];
                    else return 'Y';
                }
                    
            }
        }catch(Exception ex){
            ErrorLogger.logError("Error_GenCalGameMates:ObtValDigFila", Log.getStackTraceString(ex));
        }
        
        return temp;
    }
    
    /**
     * Rows 1 and 2 have digitCount cells and row 3 digitCount + 1; a bad row, or the null arrays
     * left by reset, gives -1.
     */
    public int getRowLength(int row){
        int temp = -1;
        
        try{
            if (row >= 1 && row <= 3){
                if (row == 1){
                    return operand1Digits.length;
                }else if (row == 2){
                    return operand2Digits.length;
                }else if (row == 3){
                    return resultDigits.length;
                }
                    
            }
        }catch (Exception ex){
            ErrorLogger.logError("Error_GenCalGameMates:ObtNumDigFila", Log.getStackTraceString(ex));
        }
        
        return temp;
    }
    
    /**
     * Builds a digitCount-digit first operand times a single nonzero digit. Only the units digits
     * avoid lastDigitA and lastDigitB; higher digits of the first operand are free, so leading
     * zeros occur. Example with digitCount 3: first digits 4, 2, 7 from units up make 724, second
     * operand 6, result 4344, which fills all four result cells.
     */
    public final void generateMultiplication(){
        String temp;
        try{
        
            //Unidades
            if (digitCount >= 1){
                do{
                    operand1Digits[0] = (char)(((int)(Math.random()*10)));
                }while ((operand1Digits[0] == lastDigitA) || (operand1Digits[0] == lastDigitB));
                // The multiplier also rejects 0, which still leaves at least seven candidates
                // after the two previous units digits are excluded.
                do{
                    operand2Digits[0] = (char)(((int)(Math.random()*10)));
                }while ((operand2Digits[0] == 0) || (operand2Digits[0] == lastDigitA) || (operand2Digits[0] == lastDigitB));
                // Recorded only after both draws, so the next problem is compared against this
                // pair.
                lastDigitA = operand1Digits[0];
                lastDigitB = operand2Digits[0];
                
                firstValue = (int)(operand1Digits[0]);
                secondValue = (int)(operand2Digits[0]);
                
                //Llenado de informacion de cada digito
                row1State[0] = 0;
                row1Dirty[0] = true;
                row2State[0] = 0;
                row2Dirty[0] = true;               
            }
            
            //Decenas
            if (digitCount >= 2){
                // The second operand is a single digit, so its higher columns hold 0 and, just
                // below, get state -1 so they have no digit and are never hidden.
                operand1Digits[1] = (char)(((int)(Math.random()*10)));
                operand2Digits[1] = (char)0;
                
                // The char digit is promoted to int, so 2 in the tens adds 20.
                firstValue += (((operand1Digits[1])))*10;
                
                //Llenado de informacion de cada digito
                row1State[1] = 0;
                row1Dirty[1] = true;
                
                // State -1 here is what steers hideDigits away from the second row in every column
                // above the units.
                row2State[1] = -1;
                row2Dirty[1] = true;
           
            }
            
            //Centenas
            if (digitCount >= 3){
                operand1Digits[2] = (char)(((int)(Math.random()*10)));
                operand2Digits[2] = (char)0;
                
                firstValue += (((operand1Digits[2])))*100;
                
                //Llenado de informacion de cada digito
                row1State[2] = 0;
                row1Dirty[2] = true;
                
                row2State[2] = -1;
                row2Dirty[2] = true;
                
            }
            
            //Millares y decenas de millar
            if (digitCount >= 4){
                operand1Digits[3] = (char)(((int)(Math.random()*10)));
                operand2Digits[3] = (char)0;
                
                firstValue += (((operand1Digits[3])))*1000;
                
                //Llenado de informacion de cada digito
                row1State[3] = 0;
                row1Dirty[3] = true;
                
                row2State[3] = -1;
                row2Dirty[3] = true;
            }
            
            if (digitCount == 5){
                operand1Digits[4] = (char)(((int)(Math.random()*10)));
                operand2Digits[4] = (char)0;
                
                firstValue += (((operand1Digits[4])))*10000;
                
                //Llenado de informacion de cada digito
                row1State[4] = 0;
                row1Dirty[4] = true;
                
                row2State[4] = -1;
                row2Dirty[4] = true;
            } 
            
            
            //Destacar valores de resultado
            result = firstValue * secondValue;
            
            // The answer is turned into its decimal string so each character can be copied into a
            // result cell.
            temp = String.valueOf(result);
            // The loop below walks result cells from the top index down; once the index is within
            // resultLength it copies characters from the front of the string, so the most
            // significant digit lands highest and the units in cell 0. For 4344 with four cells:
            // cell 3 gets 4, cell 2 gets 3, cell 1 gets 4, cell 0 gets 4.
            resultLength = temp.length();
            
            
            //Recorrer todos los digitos
            //de resultado (hacia atras)
            for (int i1=resultDigits.length,i2=0;i1>0;i1--){
                
               //Operador numero de digitos requerido?
               if (i1 <= resultLength){
                  //Seleccion de digito
                  resultDigits[i1-1] = (char)Integer.parseInt(String.valueOf(temp.charAt(i2)));
                  
                  //Llenado de informacion del digito
                  row3State[i1-1] = 0;
                  row3Dirty[i1-1] = true;  
                  
                  //Cuenta digito usado
                  i2++;
               //El numero no contiene el digito, omitirlo
               }else{
                  // Cells above the answer's length are stored as a visible 0 with state 0 here,
                  // unlike generateSum, which marks them -1.
                  resultDigits[i1-1] = (char)0;
                  
                  //Llenado de informacion del digito
                  row3State[i1-1] = 0;
                  row3Dirty[i1-1] = true; 
               }  
            }
            
            // Hiding must follow the result fill, because the fill sets every result state to 0,
            // and autoSelectIncognita needs the hidden cells to choose a focus.
            hideDigits();
            autoSelectIncognita();
        }catch (Exception ex){
           ErrorLogger.logError("Error_GenCalGameMates:GenerarMultiplicacionAleatoria", Log.getStackTraceString(ex)); 
        }
    }

    
    /**
     * Builds a subtraction whose answer is never negative. The units digits avoid lastDigitA and
     * lastDigitB; the ordering is enforced only in the highest column, whose pair is redrawn
     * against the full running totals until the first operand is at least the second. Lower
     * columns are unrestricted, so borrowing occurs.
     */
    public final void generateSubtraction(){
        String temp;
        try{
            
            //Unidades
            if (digitCount >= 1){
                // With a single column, the units pair itself must be ordered.
                if (digitCount == 1){                    
                   do{
                      operand1Digits[0] = (char)(((int)(Math.random()*10)));
                    }while ((operand1Digits[0] == lastDigitA) || (operand1Digits[0] == lastDigitB));
                    do{
                       operand2Digits[0] = (char)(((int)(Math.random()*10)));
                    }while ((operand2Digits[0] == lastDigitA) || (operand2Digits[0] == lastDigitB));
                        
                    // Both digits are redrawn, still avoiding the previous units digits, until the
                    // first is not below the second; equal digits are allowed and give 0.
                    while (operand1Digits[0] < operand2Digits[0]){
                        do{
                            operand1Digits[0] = (char)(((int)(Math.random()*10)));
                        }while ((operand1Digits[0] == lastDigitA) || (operand1Digits[0] == lastDigitB));
                        do{
                            operand2Digits[0] = (char)(((int)(Math.random()*10)));
                        }while ((operand2Digits[0] == lastDigitA) || (operand2Digits[0] == lastDigitB));
                    }
                }else{
                   // With more columns the units are free, because the highest column makes up any
                   // deficit.
                   do{
                      operand1Digits[0] = (char)(((int)(Math.random()*10)));
                   }while ((operand1Digits[0] == lastDigitA) || (operand1Digits[0] == lastDigitB));
                   do{
                      operand2Digits[0] = (char)(((int)(Math.random()*10)));
                   }while (operand2Digits[0] == lastDigitA || operand2Digits[0] == lastDigitB);
                }
                
                lastDigitA = operand1Digits[0];
                lastDigitB = operand2Digits[0];
                
                firstValue = (int)(operand1Digits[0]);
                secondValue = (int)(operand2Digits[0]);
                          
                //Llenado de informacion de cada digito
                row1State[0] = 0;
                row1Dirty[0] = true;
                row2State[0] = 0;
                row2Dirty[0] = true;            
            }
            
            //Decenas
            if (digitCount >= 2){
                // Example: units 3 and 8 give totals 3 and 8; tens 5 and 5 give 53 < 58 and are
                // redrawn; tens 6 and 2 give 63 and 28, answer 35.
                if (digitCount == 2){
                    do{
                       operand2Digits[1] = (char)(((int)(Math.random()*10)));
                       operand1Digits[1] = (char)(((int)(Math.random()*10)));
                    }while (firstValue + ((int)(operand1Digits[1])*10) < secondValue + (((int)(operand2Digits[1]))*10));
                }else{
                   // A column is drawn freely whenever a higher column follows it.
                   operand2Digits[1] = (char)(((int)(Math.random()*10)));
                   operand1Digits[1] = (char)(((int)(Math.random()*10)));
                }
                
                firstValue += ((int)(operand1Digits[1]))*10;
                secondValue += ((int)(operand2Digits[1]))*10;
                          
                //Llenado de informacion de cada digito
                row1State[1] = 0;
                row1Dirty[1] = true;
                row2State[1] = 0;
                row2Dirty[1] = true;
           
            }

            
            //Centenas
            if (digitCount >= 3){
                // Same rule for three columns, compared on totals: the lower columns may leave the
                // first operand behind, e.g. 21 against 48, and hundreds 3 and 2 then give 321
                // against 248, answer 73.
                if (digitCount == 3){
                    do{
                        operand2Digits[2] = (char)(((int)(Math.random()*10)));
                        operand1Digits[2] = (char)(((int)(Math.random()*10)));
                    }while (firstValue + (((int)(operand1Digits[2]))*100) < secondValue + (((int)(operand2Digits[2]))*100));
                }else{
                    operand2Digits[2] = (char)(((int)(Math.random()*10)));
                    operand1Digits[2] = (char)(((int)(Math.random()*10)));
                }
                        
                firstValue += ((operand1Digits[2]))*100;
                secondValue += ((operand2Digits[2]))*100;
                         
                //Llenado de informacion de cada digito
                row1State[2] = 0;
                row1Dirty[2] = true;
                row2State[2] = 0;
                row2Dirty[2] = true;                
            }
           
            
            //Millares y decenas de millar
            if (digitCount >= 4){
                // Four columns: the thousands pair is redrawn until the totals are ordered.
                if (digitCount == 4){
                    do{
                        operand2Digits[3] = (char)(((int)(Math.random()*10)));
                        operand1Digits[3] = (char)(((int)(Math.random()*10)));
                    }while (firstValue + (((int)(operand1Digits[3]))*1000) < secondValue + (((int)(operand2Digits[3]))*1000));
                }else{
                    operand2Digits[3] = (char)(((int)(Math.random()*10)));
                    operand1Digits[3] = (char)(((int)(Math.random()*10)));
                }
                        
                firstValue += ((operand1Digits[3]))*1000;
                secondValue += ((operand2Digits[3]))*1000;
                         
                //Llenado de informacion de cada digito
                row1State[3] = 0;
                row1Dirty[3] = true;
                row2State[3] = 0;
                row2Dirty[3] = true;                    
           }
            
            // Five columns: the ten-thousands pair decides the ordering.
            if (digitCount == 5){
                if (digitCount == 5){
                    do{
                        operand2Digits[4] = (char)(((int)(Math.random()*10)));
                        operand1Digits[4] = (char)(((int)(Math.random()*10)));
                    }while (firstValue + (((int)(operand1Digits[4]))*10000) < secondValue + (((int)(operand2Digits[4]))*10000));
                }else{
                    operand2Digits[4] = (char)(((int)(Math.random()*10)));
                    operand1Digits[4] = (char)(((int)(Math.random()*10)));
                }
                        
                firstValue += ((operand1Digits[4]))*10000;
                secondValue += ((operand2Digits[4]))*10000;
                         
                //Llenado de informacion de cada digito
                row1State[4] = 0;
                row1Dirty[4] = true;
                row2State[4] = 0;
                row2Dirty[4] = true;                    
           }
            
            //Destacar valores de resultado
            result = firstValue - secondValue;
            
            // The answer is at least 0, so the string holds only digits and every character
            // parses.
            temp = String.valueOf(result);
            resultLength = temp.length();
            
            
            //Recorrer todos los digitos
            //de resultado (hacia atras)
            for (int i1=resultDigits.length,i2=0;i1>0;i1--){
               //Operador numero de digitos requerido?
               if (i1 <= resultLength){
                  //Seleccion de digito
                  resultDigits[i1-1] = (char)Integer.parseInt(String.valueOf(temp.charAt(i2)));
                  
                  //Llenado de informacion de cada digito
                  row3State[i1-1] = 0;
                  row3Dirty[i1-1] = true;  
                  
                  //Cuenta digito usado
                  i2++;
               //El numero no contiene el digito, omitirlo
               }else{
                  // Cells above the answer, e.g. cells 1 and 2 for 57 - 52 = 5 with two columns,
                  // hold 0 with state 0.
                  resultDigits[i1-1] = (char)0;
                  
                  //Llenado de informacion de cada digito
                  row3State[i1-1] = 0;
                  row3Dirty[i1-1] = true; 
               }  
            }
            
            hideDigits();
            autoSelectIncognita();
        }catch (Exception ex){
           ErrorLogger.logError("Error_GenCalGameMates:GenerarRestaAleatoria", Log.getStackTraceString(ex)); 
        }
    }
    
    public void setCursor(int x, int y){
        cursorY = y;
        cursorX = x;
    }
    
    
    /**
     * Moves focus to a hidden cell. Only a cell in state 1 is taken: a visible cell, a -1 cell or
     * the already focused cell leaves everything unchanged. ix is not range-checked; an
     * out-of-range index throws inside the condition, is logged, and nothing is written.
     */
    public void selectDigit(int row, int ix){
        boolean change = false;
        
        try{
          //Seleccionar nueva casilla
          if ((row == 1) && (row1State[ix] == 1)){
                  //Asignacion estado de nueva seleccion
                  row1State[ix] = 2;
                  //Solicitud de actualizacion
                  row1Dirty[ix] = true;
                  //Bandera de deteccion de cambios
                  change = true;
          }else if ((row == 2) && (row2State[ix] == 1)){
                  //Asignacion estado de nueva seleccion
                  row2State[ix] = 2;
                  //Solicitud de actualizacion
                  row2Dirty[ix] = true;
                  //Bandera de deteccion de cambios
                  change = true;               
          }else if ((row == 3) && (row3State[ix] == 1)){
                  //Asignacion estado de nueva seleccion
                  row3State[ix] = 2;
                  //Solicitud de actualizacion
                  row3Dirty[ix] = true;
                  //Bandera de deteccion de cambios
                  change = true;
          }
        
          //Creacion de nueva seleccion?
          if (change == true){
            
            //Hay seleccion reciente?
            if ( (focusRow != -1) && (focusCol != -1) ){  
                // The previously focused cell goes back to 1 only if it is still 2, so a cell
                // revealed in the meantime keeps state 0.
                if ((focusRow == 1) && (row1State[focusCol] == 2)){
                   //No hay seleccion 
                   row1State[focusCol] = 1;
                   //Solicitud de actualizacion
                   row1Dirty[focusCol] = true;
                }else if ((focusRow == 2) && (row2State[focusCol] == 2)){
                   //No hay seleccion 
                   row2State[focusCol] = 1;
                   //Solicitud de actualizacion
                   row2Dirty[focusCol] = true;
                }else if ((focusRow == 3) && (row3State[focusCol] == 2)){
                   //No hay seleccion 
                   row3State[focusCol] = 1;
                   //Solicitud de actualizacion
                   row3Dirty[focusCol] = true;
                }
            } 
                           
            //Informacion de selecion actual
            focusRow = row;
            // Focus is recorded only when a new cell was actually selected.
            focusCol = ix;
                      
          }
        }catch (Exception ex){
            ErrorLogger.logError("Error_GenCalGameMates:AsigFocoFilaEst", Log.getStackTraceString(ex));
        }
    }
    
    
    /**
     * Writes a state without setting the dirty flag or updating focusRow and focusCol, so a caller
     * that needs a redraw must also call setDigitChanged. The index is checked against the dirty
     * array, which has the same length as the state array.
     */
    public void setDigitState(int row, int ix, int state){
        
        if ((row >= 1) && (row <= 3)){
            
            try{
                if (row == 1){
                    if (ix >= 0 && ix < row1Dirty.length) row1State[ix] = state;
                }else if (row == 2){
                    if (ix >= 0 && ix < row2Dirty.length) row2State[ix] = state;
                }else if (row == 3){
                    if (ix >= 0 && ix < row3Dirty.length) row3State[ix] = state;
                }
                    
            }catch(Exception ex){
                ErrorLogger.logError("Error_GenCalGameMates:AsigEstDigFila", Log.getStackTraceString(ex));
            }
        }
        
    }
    
    /**
     * Lets callers clear a flag after redrawing or force a redraw; bad rows and indexes are
     * ignored.
     */
    public void setDigitChanged(int row, int ix, boolean changed){
        
        if ((row >= 1) && (row <= 3)){
            
            try{
                if (row == 1){
                    if (ix >= 0 && ix < row1Dirty.length) row1Dirty[ix] = changed;
                }else if (row == 2){
                    if (ix >= 0 && ix < row2Dirty.length) row2Dirty[ix] = changed;
                }else if (row == 3){
                    if (ix >= 0 && ix < row3Dirty.length) row3Dirty[ix] = changed;
                }
                    
            }catch(Exception ex){
                ErrorLogger.logError("Error_GenCalGameMates:AsigInfoCambDigFila", Log.getStackTraceString(ex));
            }
        }
        
    }
    
    public void setReady(boolean temp){
        ready = temp;
    }
    
    /**
     * Returns the state code, or a value below -1 for bad input: -11, -12 or -13 for a bad index
     * in row 1, 2 or 3, and -10 for a bad row or a caught exception.
     */
    public int getDigitState(int row, int ix){
        
        if ((row >= 1) && (row <= 3)){
            
            try{
                if (row == 1){
                    if (ix >= 0 && ix < row1State.length) return row1State[ix];
                    else return -11;
                }else if (row == 2){
                    if (ix >= 0 && ix < row2State.length) return row2State[ix];
                    else return -12;
                }else if (row == 3){
                    if (ix >= 0 && ix < row3State.length) return row3State[ix];
                    else return -13;
                }
                    
            }catch(Exception ex){
                ErrorLogger.logError("Error_GenCalGameMates:ObtEstDigFila", Log.getStackTraceString(ex));
            }
        }
        
        return -10;
        
    }
    
    /**
     * Uncovers the hidden cells, walking columns from the top result index down; focusRow and
     * focusCol are left unchanged.
     */
    public void revealDigits(){
        
        try{
          //Mostrar todos los digitos
          for (int i1=resultDigits.length-1;i1>=0;i1--){
             // In an operand column only the first hidden cell among rows 1, 2 and 3 is revealed.
             // That is enough because hideDigits hides exactly one cell per column in concealed
             // mode and only the result cell otherwise.
             if (i1 < digitCount){
                //Busqueda de digito interrogante
                if (row1State[i1] == 1 || row1State[i1] == 2){
                   row1State[i1] = 0;
                   //Notificacion de cambios
                   row1Dirty[i1] = true; 
                }else if (row2State[i1] == 1 || row2State[i1] == 2){
                   row2State[i1] = 0;
                   //Notificacion de cambios
                   row2Dirty[i1] = true; 
                }else if (row3State[i1] == 1 || row3State[i1] == 2){
                   row3State[i1] = 0;
                   //Notificacion de cambios
                   row3Dirty[i1] = true; 
                }
             }else{//No hay digito
                //Mostrar
                if ((row3State[i1] == 1) || (row3State[i1] == 2)){
                   row3State[i1] = 0;
                   //Notificacion de cambios
                   row3Dirty[i1] = true; 
                }
             }
          }
        }catch (Exception ex){
           ErrorLogger.logError("Error_GenCalGameMates:DesOcultarDigitos", Log.getStackTraceString(ex)); 
        }
    }
    
    /**
     * Gives focus to the first unknown, scanning columns from the units up and, within a column,
     * row 1 before row 2 before row 3. It does not demote an existing focused cell and relies on
     * hideDigits having cleared focus. In non-concealed mode the result's units cell is always the
     * one picked.
     */
    public void autoSelectIncognita(){
        //Buscar el primer interrogante de la derecha
        //hacia la izquierda en el resultado
        
        int i;
        boolean change = false;
        
        try{
            
            //Revision de digitos
            for (i=0;i<digitCount;i++){
                //Revision de digitos de operacion 1
                if (row1State[i] >= 1){
                   //Seleccion de digito
                   row1State[i] = 2;
                   //Notificacion de cambios
                   row1Dirty[i] = true; 
                   //Bandera de cambios
                   change = true;
                   //Informar sobre la seleccion actual
                   focusRow = 1;
                   focusCol = i;
                }else if (row2State[i] >= 1){
                //Revision de digitos de operacion 2
                   //Seleccion de digito
                   row2State[i] = 2;
                   //Notificacion de cambios
                   row2Dirty[i] = true; 
                   //Bandera de cambios
                   change = true;
                   //Informar sobre la seleccion actual
                   focusRow = 2;
                   focusCol = i;
                }else if (row3State[i] >= 1){
                //Revision de digitos de operacion 3
                   //Seleccion de digito
                   row3State[i] = 2;
                   //Notificacion de cambios
                   row3Dirty[i] = true; 
                   //Bandera de cambios
                   change = true;
                   //Informar sobre la seleccion actual
                   focusRow = 3;
                   focusCol = i;
                }
                
                //Deteccion de cambios?
                if (change == true) break;
            }
            
            // If no operand column had an unknown, the extra result cell is chosen only when the
            // answer reaches it, e.g. 57 + 68 = 125 with two columns selects row3State[2].
            if ((change == false) && (digitCount < resultLength)){            
                if (row3State[digitCount] >= 1){
                    //Seleccion digito
                    row3State[digitCount] = 2;
                    //Notificacion de cambios
                    row3Dirty[digitCount] = true;
                    //Informar sobre la seleccion actual
                    focusRow = 3;
                    focusCol = digitCount;
                    
                }
            }
        }catch (Exception ex){
           ErrorLogger.logError("Error_GenCalGameMates:AutoAsigFocoIncog", Log.getStackTraceString(ex)); 
        }
    }
 
    /**
     * Values outside -1 to 10 are ignored, but usedIndex is reset in every case, so the sequential
     * times-table order restarts at 1 and the random history is written from slot 0 again.
     */
    public void setLevel(int val){
        
        //Nueva informacion de nivel
        if (val >= -1 && val <= 10) level = val;
        
        //Reiniciar los numeros usados
        usedIndex = 0;
    }
    
    
   /**
    * Builds one times-table fact in column 0 only, so with one-digit rows the two-cell result
    * holds every answer up to 90, and 100 is handled at the end. Levels 0 to 9 fix the first
    * factor at that digit, 10 at 'A', and -1 draws both. Any other level, reachable only through
    * the public field, skips the factor choice and multiplies the previous firstValue and
    * secondValue.
    */
   public final void generateMultiplicationTable(){
       
        try{
            // Column 0 of both operands is made visible again before new factors are drawn; higher
            // operand columns, if any, are not touched.
            row1State[0] = 0;
            row1Dirty[0] = true;
            row2State[0] = 0;
            row2Dirty[0] = true;
              
            //0x
            if (level == 0){
                
                //0X
                //Digito de operacion 0
                operand1Digits[0] = (char)(0);
        
                //Digitos repetidos?
                if (uniqueDigits == false){                    
                   // Sequential order: the counter is incremented before use, passes 1 to 9, at 10
                   // flips to -1, which stands for ten ('A'), and then comes back through 0. Right
                   // after setLevel, the second factors run 1, 2, ..., 9, 10, 0, 1, and so on.
                   usedIndex++;
                   
                   if (usedIndex > 9) usedIndex = -1;
                    
                   if (usedIndex == -1){
                      operand2Digits[0] = 'A';
                   }else{
                      operand2Digits[0] = (char)usedIndex;
                   }
                }else{
                   // Random order: a value 0 to 10 is redrawn while it matches any of the eight
                   // history slots; at most eight values are excluded, so at least three remain
                   // and the loop ends.
                   do{//Seleccion de nuevo numero aleatorio   
                      operand2Digits[0] = (char)(((int)(Math.random()*11)));
                   }while (//El nuevo digito no coincide con ninguno anterior?
                               (operand2Digits[0] == usedDigits[0])
                               || (operand2Digits[0] == usedDigits[1])
                               || (operand2Digits[0] == usedDigits[2])
                               || (operand2Digits[0] == usedDigits[3])
                               || (operand2Digits[0] == usedDigits[4])
                               || (operand2Digits[0] == usedDigits[5])
                               || (operand2Digits[0] == usedDigits[6])
                               || (operand2Digits[0] == usedDigits[7])
                          );
                          
                   //Aumento de digito usado
                   usedDigits[usedIndex] = operand2Digits[0];
                   // The write slot advances and wraps from 8 back to 0, overwriting the oldest
                   // entry.
                   usedIndex++;
                   if (usedIndex == 8) usedIndex = 0;
                    
                   //Digito 10? en 10X
                   if (operand2Digits[0] == 10){
                       // The history already holds the raw 10, so later draws, which are raw 0 to
                       // 10, compare correctly against it.
                       operand2Digits[0] = 'A'; //10 letra A
                   }
                }
        
             
                // The first factor is the small number itself, while an 'A' in the second is read
                // as 10, e.g. 0 and 'A' give 0 × 10 = 0.
                firstValue = (int)(operand1Digits[0]);
                       
                //Ultimo digito es X0?
                if (operand2Digits[0] == 'A'){
                    secondValue = 10;
                }else{
                    secondValue = (int)(operand2Digits[0]);
                }
                            
            //1x
            }else if (level == 1){
                    
                //1X
                //Digito de operacion 1
                operand1Digits[0] = (char)(1);
        
                //Digitos repetidos?
                if (uniqueDigits == false){
                   // As at level 0, usedIndex carries on from the previous call, so changing level
                   // without setLevel continues the sequence instead of restarting it.
                   usedIndex++;
                   
                   if (usedIndex > 9) usedIndex = -1;
                    
                   if (usedIndex == -1){
                      operand2Digits[0] = 'A';
                   }else{
                      operand2Digits[0] = (char)usedIndex;
                   }
                }else{
                    
                   do{//Seleccion de nuevo numero aleatorio   
                      operand2Digits[0] = (char)(((int)(Math.random()*11)));
                   }while (//El nuevo digito no coincide con ninguno anterior?
                               (operand2Digits[0] == usedDigits[0])
                               || (operand2Digits[0] == usedDigits[1])
                               || (operand2Digits[0] == usedDigits[2])
                               || (operand2Digits[0] == usedDigits[3])
                               || (operand2Digits[0] == usedDigits[4])
                               || (operand2Digits[0] == usedDigits[5])
                               || (operand2Digits[0] == usedDigits[6])
                               || (operand2Digits[0] == usedDigits[7])
                          );
                         
                   //Aumento de digito usado
                   usedDigits[usedIndex] = operand2Digits[0];
                   usedIndex++;
                   if (usedIndex == 8) usedIndex = 0;
                    
                   //Digito 10? en 10X
                   if (operand2Digits[0] == 10){
                       operand2Digits[0] = 'A'; //10 letra A
                   }
                }
        
             
                // Example: factors 1 and 7 give firstValue 1, secondValue 7 and result 7, with
                // cell 1 holding 0 and cell 0 holding 7.
                firstValue = (int)(operand1Digits[0]);
                       
                //Ultimo digito es 1X?
                if (operand2Digits[0] == 'A'){
                    secondValue = 10;
                }else{
                    secondValue = (int)(operand2Digits[0]);
                }  
 
            //2x
            }else if (level == 2){
                    
                //2X
                //Digito de operacion 2
                operand1Digits[0] = (char)(2);
        
                //Digitos repetidos?
                if (uniqueDigits == false){

                   usedIndex++;
                   
                   if (usedIndex > 9) usedIndex = -1;
                    
                   if (usedIndex == -1){
                      operand2Digits[0] = 'A';
                   }else{
                      operand2Digits[0] = (char)usedIndex;
                   }
                }else{
                   do{//Seleccion de nuevo numero aleatorio   
                      operand2Digits[0] = (char)(((int)(Math.random()*11)));
                   }while (//El nuevo digito no coincide con ninguno anterior?
                               (operand2Digits[0] == usedDigits[0])
                               || (operand2Digits[0] == usedDigits[1])
                               || (operand2Digits[0] == usedDigits[2])
                               || (operand2Digits[0] == usedDigits[3])
                               || (operand2Digits[0] == usedDigits[4])
                               || (operand2Digits[0] == usedDigits[5])
                               || (operand2Digits[0] == usedDigits[6])
                               || (operand2Digits[0] == usedDigits[7])
                          );
        
                   //Aumento de digito usado
                   usedDigits[usedIndex] = operand2Digits[0];
                   usedIndex++;
                   if (usedIndex == 8) usedIndex = 0;
                    
                   //Digito 10? en 10X
                   if (operand2Digits[0] == 10){
                       operand2Digits[0] = 'A'; //10 letra A
                   }
                }

                // Example: 2 and 'A' give 2 × 10 = 20, stored as 2 in cell 1 and 0 in cell 0.
                firstValue = (int)(operand1Digits[0]);
                       
                //Ultimo digito es 2X?
                if (operand2Digits[0] == 'A'){
                    secondValue = 10;
                }else{
                    secondValue = (int)(operand2Digits[0]);
                }  
            
            //3x
            }else if (level == 3){
                    
                //3X
                //Digito de operacion 3
                operand1Digits[0] = (char)(3);
        
                //Digitos repetidos?
                if (uniqueDigits == false){

                   usedIndex++;
                   
                   if (usedIndex > 9) usedIndex = -1;
                    
                   if (usedIndex == -1){
                      operand2Digits[0] = 'A';
                   }else{
                      operand2Digits[0] = (char)usedIndex;
                   }
                }else{
                   do{//Seleccion de nuevo numero aleatorio   
                      operand2Digits[0] = (char)(((int)(Math.random()*11)));
                   }while (//El nuevo digito no coincide con ninguno anterior?
                               (operand2Digits[0] == usedDigits[0])
                               || (operand2Digits[0] == usedDigits[1])
                               || (operand2Digits[0] == usedDigits[2])
                               || (operand2Digits[0] == usedDigits[3])
                               || (operand2Digits[0] == usedDigits[4])
                               || (operand2Digits[0] == usedDigits[5])
                               || (operand2Digits[0] == usedDigits[6])
                               || (operand2Digits[0] == usedDigits[7])
                          );

                   //Aumento de digito usado
                   usedDigits[usedIndex] = operand2Digits[0];
                   usedIndex++;
                   if (usedIndex == 8) usedIndex = 0;
                    
                   //Digito 10? en 10X
                   if (operand2Digits[0] == 10){
                       operand2Digits[0] = 'A'; //10 letra A
                   }
                }

                // Example: 3 × 7 = 21, giving resultLength 2 with both result cells filled.
                firstValue = (int)(operand1Digits[0]);
                       
                //Ultimo digito es 3X?
                if (operand2Digits[0] == 'A'){
                    secondValue = 10;
                }else{
                    secondValue = (int)(operand2Digits[0]);
                }  
            
            //4x
            }else if (level == 4){
                
                //4X
                //Digito de operacion 4
                operand1Digits[0] = (char)(4);
        
                //Digitos repetidos?
                if (uniqueDigits == false){

                   usedIndex++;
                   
                   if (usedIndex > 9) usedIndex = -1;
                    
                   if (usedIndex == -1){
                      operand2Digits[0] = 'A';
                   }else{
                      operand2Digits[0] = (char)usedIndex;
                   }
                }else{
                   do{//Seleccion de nuevo numero aleatorio   
                      operand2Digits[0] = (char)(((int)(Math.random()*11)));
                   }while (//El nuevo digito no coincide con ninguno anterior?
                               (operand2Digits[0] == usedDigits[0])
                               || (operand2Digits[0] == usedDigits[1])
                               || (operand2Digits[0] == usedDigits[2])
                               || (operand2Digits[0] == usedDigits[3])
                               || (operand2Digits[0] == usedDigits[4])
                               || (operand2Digits[0] == usedDigits[5])
                               || (operand2Digits[0] == usedDigits[6])
                               || (operand2Digits[0] == usedDigits[7])
                          );
        
                   //Aumento de digito usado
                   usedDigits[usedIndex] = operand2Digits[0];
                   usedIndex++;
                   if (usedIndex == 8) usedIndex = 0;
                    
                   //Digito 10? en 10X
                   if (operand2Digits[0] == 10){
                       operand2Digits[0] = 'A'; //10 letra A
                   }
                }

                //Ultimo digito es 4X?
                firstValue = (int)(operand1Digits[0]);
                       
               
                // Example: 4 and 'A' give 40, which puts 4 in cell 1 and 0 in cell 0.
                if (operand2Digits[0] == 'A'){
                    secondValue = 10;
                }else{
                    secondValue = (int)(operand2Digits[0]);
                }

                
            //5x
            }else if (level == 5){
                    
                //5X
                //Digito de operacion 5
                operand1Digits[0] = (char)(5);
        
                //Digitos repetidos?
                if (uniqueDigits == false){
                   usedIndex++;
                   
                   if (usedIndex > 9) usedIndex = -1;
                    
                   if (usedIndex == -1){
                      operand2Digits[0] = 'A';
                   }else{
                      operand2Digits[0] = (char)usedIndex;
                   }
                }else{
                   do{//Seleccion de nuevo numero aleatorio   
                      operand2Digits[0] = (char)(((int)(Math.random()*11)));
                   }while (//El nuevo digito no coincide con ninguno anterior?
                               (operand2Digits[0] == usedDigits[0])
                               || (operand2Digits[0] == usedDigits[1])
                               || (operand2Digits[0] == usedDigits[2])
                               || (operand2Digits[0] == usedDigits[3])
                               || (operand2Digits[0] == usedDigits[4])
                               || (operand2Digits[0] == usedDigits[5])
                               || (operand2Digits[0] == usedDigits[6])
                               || (operand2Digits[0] == usedDigits[7])
                          );
        
                   //Aumento de digito usado
                   usedDigits[usedIndex] = operand2Digits[0];
                   usedIndex++;
                   if (usedIndex == 8) usedIndex = 0;
                    
                   //Digito 10? en 10X
                   if (operand2Digits[0] == 10){
                       operand2Digits[0] = 'A'; //10 letra A
                   }
                }
                       
                // Example: 5 and 9 give 45, so cell 1 holds 4 and cell 0 holds 5.
                firstValue = (int)(operand1Digits[0]);
                       
                //Ultimo digito es 5X?
                if (operand2Digits[0] == 'A'){
                    secondValue = 10;
                }else{
                    secondValue = (int)(operand2Digits[0]);
                }
                
            //6x
            }else if (level == 6){
                    
                //6X
                //Digito de operacion 6
                operand1Digits[0] = (char)(6);
        
                //Digitos repetidos?
                if (uniqueDigits == false){
                    usedIndex++;
                   
                    if (usedIndex > 9) usedIndex = -1;
                    
                    if (usedIndex == -1){
                        operand2Digits[0] = 'A';
                    }else{
                        operand2Digits[0] = (char)usedIndex;
                    }
                }else{
                    do{//Seleccion de nuevo numero aleatorio   
                        operand2Digits[0] = (char)(((int)(Math.random()*11)));
                    }while (//El nuevo digito no coincide con ninguno anterior?
                               (operand2Digits[0] == usedDigits[0])
                               || (operand2Digits[0] == usedDigits[1])
                               || (operand2Digits[0] == usedDigits[2])
                               || (operand2Digits[0] == usedDigits[3])
                               || (operand2Digits[0] == usedDigits[4])
                               || (operand2Digits[0] == usedDigits[5])
                               || (operand2Digits[0] == usedDigits[6])
                               || (operand2Digits[0] == usedDigits[7])
                          );
        
                   //Aumento de digito usado
                   usedDigits[usedIndex] = operand2Digits[0];
                   usedIndex++;
                   if (usedIndex == 8) usedIndex = 0;
                    
                   //Digito 10? en 10X
                   if (operand2Digits[0] == 10){
                       operand2Digits[0] = 'A'; //10 letra A
                   }
                }

                // Example: 6 × 0 = 0 has resultLength 1, so cell 1 gets 0 in state 0 and cell 0
                // gets 0.
                firstValue = (int)(operand1Digits[0]);
                       
                //Ultimo digito es 6X?
                if (operand2Digits[0] == 'A'){
                    secondValue = 10;
                }else{
                    secondValue = (int)(operand2Digits[0]);
                }
            
            //7x
            }else if (level == 7){
                    
                //7X
                //Digito de operacion 7
                operand1Digits[0] = (char)(7);
        
                //Digitos repetidos?
                if (uniqueDigits == false){

                   usedIndex++;
                   
                   if (usedIndex > 9) usedIndex = -1;
                    
                   if (usedIndex == -1){
                      operand2Digits[0] = 'A';
                   }else{
                      operand2Digits[0] = (char)usedIndex;
                   }
                }else{
                   do{//Seleccion de nuevo numero aleatorio   
                      operand2Digits[0] = (char)(((int)(Math.random()*11)));
                   }while (//El nuevo digito no coincide con ninguno anterior?
                               (operand2Digits[0] == usedDigits[0])
                               || (operand2Digits[0] == usedDigits[1])
                               || (operand2Digits[0] == usedDigits[2])
                               || (operand2Digits[0] == usedDigits[3])
                               || (operand2Digits[0] == usedDigits[4])
                               || (operand2Digits[0] == usedDigits[5])
                               || (operand2Digits[0] == usedDigits[6])
                               || (operand2Digits[0] == usedDigits[7])
                          );    
        
                   //Aumento de digito usado
                   usedDigits[usedIndex] = operand2Digits[0];
                   usedIndex++;
                   if (usedIndex == 8) usedIndex = 0;
                    
                   //Digito 10? en 10X
                   if (operand2Digits[0] == 10){
                       operand2Digits[0] = 'A'; //10 letra A
                   }
                }

                // With uniqueDigits false, the factor after 9 is 'A', so 7 × 'A' = 70 follows 7 ×
                // 9 = 63.
                firstValue = (int)(operand1Digits[0]);
                       
                //Ultimo digito es 7X?
                if (operand2Digits[0] == 'A'){
                    secondValue = 10;
                }else{
                    secondValue = (int)(operand2Digits[0]);
                }  
            
            //8x
            }else if (level == 8){
                    
                //8X
                //Digito de operacion 8
                operand1Digits[0] = (char)(8);
        
                //Digitos repetidos?
                if (uniqueDigits == false){
                   usedIndex++;
                   
                   if (usedIndex > 9) usedIndex = -1;
                    
                   if (usedIndex == -1){
                      operand2Digits[0] = 'A';
                   }else{
                      operand2Digits[0] = (char)usedIndex;
                   }
                }else{
                   do{//Seleccion de nuevo numero aleatorio   
                      operand2Digits[0] = (char)(((int)(Math.random()*11)));
                   }while (//El nuevo digito no coincide con ninguno anterior?
                               (operand2Digits[0] == usedDigits[0])
                               || (operand2Digits[0] == usedDigits[1])
                               || (operand2Digits[0] == usedDigits[2])
                               || (operand2Digits[0] == usedDigits[3])
                               || (operand2Digits[0] == usedDigits[4])
                               || (operand2Digits[0] == usedDigits[5])
                               || (operand2Digits[0] == usedDigits[6])
                               || (operand2Digits[0] == usedDigits[7])
                          );
        
                   //Aumento de digito usado
                   usedDigits[usedIndex] = operand2Digits[0];
                   usedIndex++;
                   if (usedIndex == 8) usedIndex = 0;
                    
                   //Digito 10? en 10X
                   if (operand2Digits[0] == 10){
                       operand2Digits[0] = 'A'; //10 letra A
                   }
                }

                // Example: 8 × 8 = 64 fills both result cells; no answer at this level reaches
                // three digits.
                firstValue = (int)(operand1Digits[0]);
                       
                //Ultimo digito es X0?
                if (operand2Digits[0] == 'A'){
                    secondValue = 10;
                }else{
                    secondValue = (int)(operand2Digits[0]);
                }
            
            //9x
            }else if (level == 9){
                
                //9X
                //Digito de operacion 9
                operand1Digits[0] = (char)(9);
        
                //Digitos repetidos?
                if (uniqueDigits == false){

                   usedIndex++;
                   
                   if (usedIndex > 9) usedIndex = -1;
                    
                   if (usedIndex == -1){
                      operand2Digits[0] = 'A';
                   }else{
                      operand2Digits[0] = (char)usedIndex;
                   }
                }else{
                   do{//Seleccion de nuevo numero aleatorio   
                      operand2Digits[0] = (char)(((int)(Math.random()*11)));
                   }while (//El nuevo digito no coincide con ninguno anterior?
                               (operand2Digits[0] == usedDigits[0])
                               || (operand2Digits[0] == usedDigits[1])
                               || (operand2Digits[0] == usedDigits[2])
                               || (operand2Digits[0] == usedDigits[3])
                               || (operand2Digits[0] == usedDigits[4])
                               || (operand2Digits[0] == usedDigits[5])
                               || (operand2Digits[0] == usedDigits[6])
                               || (operand2Digits[0] == usedDigits[7])
                          );
        
                   //Aumento de digito usado
                   usedDigits[usedIndex] = operand2Digits[0];
                   usedIndex++;
                   if (usedIndex == 8) usedIndex = 0;
                    
                   //Digito 10? en 10X
                   if (operand2Digits[0] == 10){
                       operand2Digits[0] = 'A'; //10 letra A
                   }
                }

                // The largest answer at this level is 9 × 'A' = 90, which still has two digits.
                firstValue = (int)(operand1Digits[0]);
                       
                //Ultimo digito es 9X?
                if (operand2Digits[0] == 'A'){
                    secondValue = 10;
                }else{
                    secondValue = (int)(operand2Digits[0]);
                }
            
            //10
            }else if (level == 10){
                    
                //AX
                //Digito de operacion 10
                operand1Digits[0] = 'A';
        
                //Digitos repetidos?
                if (uniqueDigits == false){
                   usedIndex++;
                   
                   if (usedIndex > 9) usedIndex = -1;
                    
                   if (usedIndex == -1){
                      operand2Digits[0] = 'A';
                   }else{
                      operand2Digits[0] = (char)usedIndex;
                   }
                }else{
                   do{//Seleccion de nuevo numero aleatorio   
                      operand2Digits[0] = (char)(((int)(Math.random()*11)));
                   }while (//El nuevo digito no coincide con ninguno anterior?
                               (operand2Digits[0] == usedDigits[0])
                               || (operand2Digits[0] == usedDigits[1])
                               || (operand2Digits[0] == usedDigits[2])
                               || (operand2Digits[0] == usedDigits[3])
                               || (operand2Digits[0] == usedDigits[4])
                               || (operand2Digits[0] == usedDigits[5])
                               || (operand2Digits[0] == usedDigits[6])
                               || (operand2Digits[0] == usedDigits[7])
                          );
                          
                   //Aumento de digito usado
                   usedDigits[usedIndex] = operand2Digits[0];
                   usedIndex++;
                   if (usedIndex == 8) usedIndex = 0;
                    
                   //Digito 10? en 10X
                   if (operand2Digits[0] == 10){
                       operand2Digits[0] = 'A'; //10 letra A
                   }
                }
        
                //Ultimo digito es X0?
                firstValue = 10; 
                
                // 'A' against 'A' gives 100, the one answer handled after the result fill.
                if (operand2Digits[0] == 'A'){
                    secondValue = 10;
                }else{
                    secondValue = (int)(operand2Digits[0]);
                }
                       
            //Aleatorio
            }else if (level == -1){
                
                // Level -1 ignores uniqueDigits and draws both factors from 0 to 10, each redrawn
                // while it matches one of the first seven history slots, so slot 7 is not
                // consulted. At most seven values are excluded, so at least four remain.
                do{//Seleccion de nuevo numero aleatorio   
                    operand1Digits[0] = (char)(((int)(Math.random()*11)));
                }while (
                       (operand1Digits[0] == usedDigits[0])
                       || (operand1Digits[0] == usedDigits[1])
                       || (operand1Digits[0] == usedDigits[2])
                       || (operand1Digits[0] == usedDigits[3])
                       || (operand1Digits[0] == usedDigits[4])
                       || (operand1Digits[0] == usedDigits[5])
                       || (operand1Digits[0] == usedDigits[6])
                       );

                do{//Seleccion de nuevo numero aleatorio   
                    operand2Digits[0] = (char)(((int)(Math.random()*11)));
                }while (//El nuevo digito no coincide con ninguno anterior?
                       (operand2Digits[0] == usedDigits[0])
                       || (operand2Digits[0] == usedDigits[1])
                       || (operand2Digits[0] == usedDigits[2])
                       || (operand2Digits[0] == usedDigits[3])
                       || (operand2Digits[0] == usedDigits[4])
                       || (operand2Digits[0] == usedDigits[5])
                       || (operand2Digits[0] == usedDigits[6])
                   );
                
                          
                //Aumento de digito usado
                usedDigits[usedIndex] = operand2Digits[0];
                // Only the second factor is recorded in the history.
                usedIndex++;
                if (usedIndex == 8) usedIndex = 0;

                
                //Ultimo digito es A?
                if (operand1Digits[0] == 10) operand1Digits[0] = 'A'; //10 letra A
                // Ten becomes 'A' only after the history write, so the history keeps the raw 10.
                if (operand2Digits[0] == 10) operand2Digits[0] = 'A'; //10 letra A
                
                //Xx, Ax
                if (operand1Digits[0] == 'A'){
                   // 'A' is mapped back to 10 for the arithmetic, e.g. 'A' and 3 give 10 × 3 = 30.
                   firstValue = 10;
                }else{
                   firstValue = (int)(operand1Digits[0]);
                }
                     
                //Ultimo digito es AX?
                if (operand2Digits[0] == 'A'){
                    secondValue = 10;
                }else{
                    secondValue = (int)(operand2Digits[0]);
                }
            }
            
            //Destacar valores de resultado
            result = firstValue * secondValue;
            // As in the other generators, the answer's decimal string drives the result fill.
            String temp = String.valueOf(result);
            
            resultLength = temp.length();
            
            //Recorrer todos los digitos
            //de resultado (hacia atras)
            int i1 = resultDigits.length;
            int i2 = 0;
            
            // Walks from the top cell down, copying the string's leading characters once the index
            // is within resultLength. For 7 × 8 = 56 with two cells, cell 1 gets 5 and cell 0 gets
            // 6; for 3 × 2 = 6, cell 1 gets 0 in state 0 and cell 0 gets 6.
            while (i1 > 0){   
               //Operador numero de digitos requerido?
               if (i1 <= resultLength){
                  //Seleccion de digito
                  resultDigits[i1-1] = (char)Integer.parseInt(String.valueOf(temp.charAt(i2)));
                  
                  //Llenado de informacion de cada digito
                  row3State[i1-1] = 0;
                  row3Dirty[i1-1] = true;  
                  
                  //Cuenta digito usado
                  i2++;
               //El numero no contiene el digito, omitirlo
               }else{
                  resultDigits[i1-1] = (char)0;
                  
                  //Llenado de informacion de cada digito
                  row3State[i1-1] = 0;
                  row3Dirty[i1-1] = true; 
               }
               
               i1--;
            }

            //Resultado por exepcion
            if (result == 100 && digitCount == 1){
                // 10 × 10 = 100 has three characters but one-digit rows give two cells: the loop
                // puts 1 in cell 1 and 0 in cell 0 and never reads the last 0. Cell 1 is then set
                // to 'A', so the row reads A0, ten tens.
                resultDigits[1] = 'A'; //10 letra A en 1A
            }
            
            hideDigits();
            autoSelectIncognita();
        }catch (Exception ex){
           ErrorLogger.logError("Error_GenCalGameMates:GenerarTablaMultiplicar", Log.getStackTraceString(ex)); 
        }
   }
     
   /**
    * Builds an addition. Only the units digits avoid lastDigitA and lastDigitB; higher columns are
    * free, so leading zeros occur and the answer can be shorter than the operands. Example with
    * two columns: 47 + 85 = 132 fills cells 0, 1 and 2 with 2, 3 and 1.
    */
   public final void generateSum(){
        String temp;
        int i, i1;
        
        try{
            
            //Unidades
            if (digitCount >= 1){
                // Each units digit is redrawn until it differs from both previous units digits;
                // with those excluded, eight or nine candidates remain.
                do{
                    operand1Digits[0] = (char)(((int)(Math.random()*10)));
                }while ((operand1Digits[0] == lastDigitA) || (operand1Digits[0] == lastDigitB));
                do{
                    operand2Digits[0] = (char)(((int)(Math.random()*10)));
                }while ((operand2Digits[0] == lastDigitA) || (operand2Digits[0] == lastDigitB));
                lastDigitA = operand1Digits[0];
                lastDigitB = operand2Digits[0];
                
                firstValue = (int)(operand1Digits[0]);
                secondValue = (int)(operand2Digits[0]);
                
                //Llenado de informacion de cada digito
                row1State[0] = 0;
                row1Dirty[0] = true;
                row2State[0] = 0;
                row2Dirty[0] = true;               
            }
            
           
            //Decenas
            if (digitCount >= 2){
                // Higher columns take any digit 0 to 9 and add it times 10, 100 and so on to the
                // totals.
                operand1Digits[1] = (char)(((int)(Math.random()*10)));
                operand2Digits[1] = (char)(((int)(Math.random()*10)));
                          
                firstValue += (((int)(operand1Digits[1]))*10);
                secondValue += (((int)(operand2Digits[1]))*10);
                           
                //Llenado de informacion de cada digito
                row1State[1] = 0;
                row1Dirty[1] = true;
                row2State[1] = 0;
                row2Dirty[1] = true;
           
            }
               
            
            //Centenas
            if (digitCount >= 3){
                operand1Digits[2] = (char)(((int)(Math.random()*10)));
                operand2Digits[2] = (char)(((int)(Math.random()*10)));
                        
                firstValue += ((operand1Digits[2]))*100;
                secondValue += ((operand2Digits[2]))*100;
                         
                //Llenado de informacion de cada digito
                row1State[2] = 0;
                row1Dirty[2] = true;
                row2State[2] = 0;
                row2Dirty[2] = true;                
            }
            
            
            //Millares y decenas de millar
            if (digitCount >= 4){
                operand1Digits[3] = (char)(((int)(Math.random()*10)));
                operand2Digits[3] = (char)(((int)(Math.random()*10)));
                        
                firstValue += (((int)(operand1Digits[3]))*1000);
                secondValue += (((int)(operand2Digits[3]))*1000);
                         
                //Llenado de informacion de cada digito
                row1State[3] = 0;
                row1Dirty[3] = true;
                row2State[3] = 0;
                row2Dirty[3] = true;                    
           }
            
            if (digitCount == 5){
                operand1Digits[4] = (char)(((int)(Math.random()*10)));
                operand2Digits[4] = (char)(((int)(Math.random()*10)));
                        
                firstValue += (((int)(operand1Digits[4]))*10000);
                secondValue += (((int)(operand2Digits[4]))*10000);
                         
                //Llenado de informacion de cada digito
                row1State[4] = 0;
                row1Dirty[4] = true;
                row2State[4] = 0;
                row2Dirty[4] = true;                    
           }  
            
            //Destacar valores de resultado
            result = firstValue + secondValue;
            
            // A sum of two digitCount-digit numbers has at most digitCount + 1 digits, so the
            // string always fits the result row.
            temp = String.valueOf(result);
            resultLength = temp.length();
            
            
            //Recorrer todos los digitos
            //de resultado (hacia atras)
            for (i=resultDigits.length,i1=0;i>0;i--){
               //Operador numero de digitos requerido?
               if (i <= resultLength){
                  //Seleccion de digito
                  resultDigits[i-1] = (char)Integer.parseInt(String.valueOf(temp.charAt(i1)));
                  
                  //Llenado de informacion de cada digito
                  row3State[i-1] = 0;
                  row3Dirty[i-1] = true;  
                  
                  //Cuenta digito usado
                  i1++;
               //El numero no contiene el digito, omitirlo
               }else{
                  resultDigits[i-1] = (char)0;
                  
                  //Llenado de informacion de cada digito
                  row3State[i-1] = -1;
                  // Unlike the other generators, cells above the answer are marked -1, meaning no
                  // digit. With two columns, 3 + 4 = 7 leaves cells 1 and 2 at -1, so in concealed
                  // mode hideDigits will not pick the result in column 1, though the extra column
                  // is hidden anyway.
                  row3Dirty[i-1] = true; 
               }  
            }
            hideDigits();
            autoSelectIncognita();
        }catch (Exception ex){
           ErrorLogger.logError("Error_GenCalGameMates:GenerarSumaAleatoria", Log.getStackTraceString(ex)); 
        }
    }   
}
