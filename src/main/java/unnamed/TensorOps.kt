/*
 * Plain float implementations of neural-network operators over Tensor. They read and write the
 * flat data array in row-major order, with dim(i) giving each axis size. Every operator first asks
 * CrashGuard.isDisabled for this class and, if it is disabled, returns null or leaves the input
 * untouched. Any Throwable thrown inside, including index errors from bad shapes, goes to
 * CrashGuard.handleError; the function then returns null, or, for in-place operators, returns with
 * whatever was already written. linear builds on matmul and embedLookup on TextTokenizer.tokenize,
 * while the rest are independent.
 */
package unnamed

/**
 * 张量运算库
 * 提供矩阵乘法、全连接层、一维卷积、池化、激活函数、Softmax、
 * 多输入拼接、From展平、Embedding查表等核心算子
 */
object TensorOps {

    /**
     * 矩阵乘法: output = x @ w
     * x: [rows, inner], w: [inner, cols] -> output: [rows, cols]
     */
    fun matmul(x: Tensor, w: Tensor): Tensor? {
        // The inner size comes from w, so x must have exactly w.dim(0) columns. Example: with x
        // [2,3] and w [3,4], output[1,2] sums x.data[1*3+k] * w.data[k*4+2] for k from 0 to 2.
        if (CrashGuard.isDisabled(TensorOps::class.java)) return null
        try {
            val rows = x.dim(0)
            val inner = w.dim(0)
            val cols = w.dim(1)
            val output = Tensor(rows, cols)

            for (i in 0 until rows) {
                for (j in 0 until cols) {
                    var sum = 0f
                    for (k in 0 until inner) {
                        sum += x.data[i * inner + k] * w.data[k * cols + j]
                    }
                    output.data[i * cols + j] = sum
                }
            }
            return output
        } catch (e: Throwable) {
            CrashGuard.handleError(e, TensorOps::class.java)
            return null
        }
    }

    /**
     * 全连接层: output = x @ w + b
     * x: [batch, features], w: [features, units], b: [units]
     */
    fun linear(x: Tensor, w: Tensor, b: Tensor): Tensor? {
        if (CrashGuard.isDisabled(TensorOps::class.java)) return null
        try {
            val batch = x.dim(0)
            val units = b.dim(0)
            // A null from matmul makes !! throw, which the catch below reports and turns into
            // null. units comes from b, so the bias stride matches only when b has w.dim(1)
            // elements.
            val result = matmul(x, w)!!
            for (i in 0 until batch) {
                for (j in 0 until units) {
                    result.data[i * units + j] += b.data[j]
                }
            }
            return result
        } catch (e: Throwable) {
            CrashGuard.handleError(e, TensorOps::class.java)
            return null
        }
    }

    /**
     * 一维卷积: x:[B,L,Cin], w:[K,Cin,Cout] -> output:[B,L-K+1,Cout]
     */
    fun conv1d(x: Tensor, w: Tensor): Tensor? {
        if (CrashGuard.isDisabled(TensorOps::class.java)) return null
        try {
            val batch = x.dim(0)
            val length = x.dim(1)
            val cin = x.dim(2)
            val kernelSize = w.dim(0)
            // Valid convolution with stride 1 and no padding: L 10 with K 3 gives 8 output
            // positions.
            val outLength = length - kernelSize + 1
            val cout = w.dim(2)
            val output = Tensor(batch, outLength, cout)

            for (b in 0 until batch) {
                for (co in 0 until cout) {
                    for (l in 0 until outLength) {
                        var sum = 0f
                        for (k in 0 until kernelSize) {
                            for (ci in 0 until cin) {
                                // Multiplies input position l+k of channel ci in batch b by kernel
                                // tap k from ci to co. Each output sums K*Cin products.
                                sum += x.data[b * length * cin + (l + k) * cin + ci] *
                                        w.data[k * cin * cout + ci * cout + co]
                            }
                        }
                        output.data[b * outLength * cout + l * cout + co] = sum
                    }
                }
            }
            return output
        } catch (e: Throwable) {
            CrashGuard.handleError(e, TensorOps::class.java)
            return null
        }
    }

    /**
     * 一维最大池化: x:[B,L,C] -> output:[B,L-pool+1,C]
     */
    fun maxPool1d(x: Tensor, poolSize: Int): Tensor? {
        if (CrashGuard.isDisabled(TensorOps::class.java)) return null
        try {
            val batch = x.dim(0)
            val length = x.dim(1)
            val channels = x.dim(2)
            // Stride is 1, so windows overlap: L 5 with pool 2 gives 4 windows, covering positions
            // 0-1, 1-2, 2-3 and 3-4.
            val outLength = length - poolSize + 1
            val output = Tensor(batch, outLength, channels)

            for (b in 0 until batch) {
                for (c in 0 until channels) {
                    for (l in 0 until outLength) {
                        val outIdx = b * outLength * channels + l * channels + c
                        val inIdx = b * length * channels + (l) * channels + c
                        // Starts below every value, so an all-negative window keeps its maximum.
                        output.data[outIdx] = -Float.MAX_VALUE
                        for (p in 0 until poolSize) {
                            // Stepping by channels moves one position along L within the same
                            // channel.
                            val v = x.data[inIdx + p * channels]
                            output.data[outIdx] = Math.max(output.data[outIdx], v)
                        }
                    }
                }
            }
            return output
        } catch (e: Throwable) {
            CrashGuard.handleError(e, TensorOps::class.java)
            return null
        }
    }

    /**
     * ReLU原地修改
     */
    fun reluInPlace(x: Tensor) {
        if (CrashGuard.isDisabled(TensorOps::class.java)) return
        try {
            for (i in x.data.indices) {
                if (x.data[i] < 0) x.data[i] = 0f
            }
        } catch (e: Throwable) {
            CrashGuard.handleError(e, TensorOps::class.java)
        }
    }

    /**
     * Softmax原地修改，对每个batch独立计算
     */
    fun softmaxInPlace(x: Tensor) {
        if (CrashGuard.isDisabled(TensorOps::class.java)) return
        try {
            val batch = x.dim(0)
            val n = x.dim(1)
            for (b in 0 until batch) {
                val base = b * n
                // Subtracting the row maximum keeps every exp argument at or below 0, so exp
                // cannot overflow, and the result equals the plain softmax. Example row [1, 2]:
                // the max is 2, the exps are 0.368 and 1, the sum is 1.368, and the outputs are
                // 0.269 and 0.731.
                var maxVal = -Float.MAX_VALUE
                for (i in base until base + n) {
                    if (x.data[i] > maxVal) maxVal = x.data[i]
                }
                var sum = 0f
                for (i in base until base + n) {
                    x.data[i] = kotlin.math.exp((x.data[i] - maxVal).toDouble()).toFloat()
                    sum += x.data[i]
                }
                for (i in base until base + n) {
                    // Each row then sums to 1. Rows are handled independently, so an error leaves
                    // the earlier rows already normalized.
                    x.data[i] /= sum
                }
            }
        } catch (e: Throwable) {
            CrashGuard.handleError(e, TensorOps::class.java)
        }
    }

    /**
     * 2D转置
     */
    fun transpose2d(x: Tensor): Tensor? {
        if (CrashGuard.isDisabled(TensorOps::class.java)) return null
        try {
            val rows = x.dim(0)
            val cols = x.dim(1)
            val output = Tensor(cols, rows)
            for (i in 0 until rows) {
                for (j in 0 until cols) {
                    // Element (i, j) moves to (j, i). For x [2,3], x.data[2] (row 0, col 2) lands
                    // at output.data[2*2+0] = 4.
                    output.data[j * rows + i] = x.data[i * cols + j]
                }
            }
            return output
        } catch (e: Throwable) {
            CrashGuard.handleError(e, TensorOps::class.java)
            return null
        }
    }

    /**
     * 3D转置: [d0, d1, d2] -> [d2, d1, d0]
     */
    fun transpose3d(x: Tensor): Tensor? {
        if (CrashGuard.isDisabled(TensorOps::class.java)) return null
        try {
            val d0 = x.dim(0)
            val d1 = x.dim(1)
            val d2 = x.dim(2)
            val output = Tensor(d2, d1, d0)
            for (i in 0 until d0) {
                for (j in 0 until d1) {
                    for (k in 0 until d2) {
                        // The output shape [d2, d1, d0] has strides d1*d0 and d0, so x[i,j,k]
                        // lands at output[k,j,i]; the middle axis keeps its place.
                        output.data[k * d0 * d1 + j * d0 + i] =
                            x.data[i * d1 * d2 + j * d2 + k]
                    }
                }
            }
            return output
        } catch (e: Throwable) {
            CrashGuard.handleError(e, TensorOps::class.java)
            return null
        }
    }

    /**
     * 多个2D张量沿dim=1拼接: 每个[B, Di] -> [B, sum(Di)]
     */
    fun concat(tensors: Array<Tensor>): Tensor? {
        if (CrashGuard.isDisabled(TensorOps::class.java)) return null
        try {
            // The batch size is read from the first tensor, so an empty array throws here and
            // yields null. All inputs must share that batch size.
            val batch = tensors[0].dim(0)
            var totalDim = 0
            for (t in tensors) {
                totalDim += t.dim(1)
            }
            val output = Tensor(batch, totalDim)
            for (b in 0 until batch) {
                // Each output row is the rows of all inputs laid end to end. For inputs [2,3] and
                // [2,1], totalDim is 4, and row 1 takes the first tensor's data[3..5] into 4..6
                // and the second tensor's data[1] into 7.
                var offset = b * totalDim
                for (t in tensors) {
                    val d = t.dim(1)
                    System.arraycopy(t.data, b * d, output.data, offset, d)
                    offset += d
                }
            }
            return output
        } catch (e: Throwable) {
            CrashGuard.handleError(e, TensorOps::class.java)
            return null
        }
    }

    /**
     * 原地多维展平: 从shape的index维度开始，将后续所有维度展平为1D
     */
    fun flattenFrom(x: Tensor, index: Int) {
        if (CrashGuard.isDisabled(TensorOps::class.java)) return
        try {
            // An index at or past the rank leaves the shape unchanged. Example: [2,3,4] with index
            // 1 becomes [2,12], and index 0 gives [24].
            if (index >= x.rank()) return

            // 计算从index到最后的所有维度的乘积
            var remainProduct = 1
            for (i in index until x.rank()) {
                remainProduct *= x.dim(i)
            }

            // 构建新shape: 保留[0, index)的维度 + 展平后的维度
            val newShape = IntArray(index + 1)
            for (i in 0 until index) {
                newShape[i] = x.dim(i)
            }
            newShape[index] = remainProduct

            // Row-major element order is the same under the flattened shape, so only the shape
            // needs to change.
            x.reshape(*newShape)
        } catch (e: Throwable) {
            CrashGuard.handleError(e, TensorOps::class.java)
        }
    }

    /**
     * Embedding查表: 将文字列表转为 [N, seqLength, embedDim]
     * texts: 文字数组
     * seqLength: 序列长度
     * embedWeight: [vocabSize, embedDim] embedding权重表
     */
    fun embedLookup(texts: Array<String>, seqLength: Int, embedWeight: Tensor): Tensor? {
        if (CrashGuard.isDisabled(TensorOps::class.java)) return null
        try {
            val n = texts.size
            val embedDim = embedWeight.dim(1)
            val output = Tensor(n, seqLength, embedDim)
            for (i in 0 until n) {
                // Each token id selects row ids[s] of the weight table, which is copied as
                // embedDim contiguous floats. ids must have at least seqLength entries, each below
                // the vocabulary size; otherwise indexing or arraycopy throws and null is
                // returned.
                val ids = TextTokenizer.tokenize(texts[i], seqLength)
                for (s in 0 until seqLength) {
                    val srcBase = ids[s] * embedDim
                    val dstBase = i * seqLength * embedDim + s * embedDim
                    System.arraycopy(embedWeight.data, srcBase, output.data, dstBase, embedDim)
                }
            }
            return output
        } catch (e: Throwable) {
            CrashGuard.handleError(e, TensorOps::class.java)
            return null
        }
    }

    /**
     * 逐元素加法（原地）: x = x + b
     * b的shape须为x的最后一维
     */
    fun addInPlace(x: Tensor, b: Tensor) {
        if (CrashGuard.isDisabled(TensorOps::class.java)) return
        try {
            val batch = x.dim(0)
            val seqLen = x.dim(1)
            val dim = x.dim(2)
            for (i in 0 until batch) {
                for (j in 0 until seqLen) {
                    for (k in 0 until dim) {
                        // b is broadcast over the first two axes: each of the batch*seqLen rows of
                        // x gets the same b.data[0..dim-1] added, and x must be 3D.
                        x.data[i * seqLen * dim + j * dim + k] += b.data[k]
                    }
                }
            }
        } catch (e: Throwable) {
            CrashGuard.handleError(e, TensorOps::class.java)
        }
    }
}
