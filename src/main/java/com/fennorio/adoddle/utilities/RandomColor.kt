/*
 * Returns values from a fixed pool in shuffled rounds, so none repeats until each has been
 * returned once; getRandomColor instead builds a random int whose top byte is always 0xff.
 */
package com.fennorio.adoddle.utilities

import java.util.Stack

class RandomColor {

    private val recycle = Stack<Int>()

    private val colors = Stack<Int>()

    init {
        recycle.addAll(
            listOf(
                -0xbbcca,
                -0x16e19d,
                -0x63d850,
                -0x98c549,
                -0xc0ae4b,
                -0xde690d,
                -0xfc560c,
                -0xff432c,
                -0xff6978,
                -0xb350b0,
                -0x743cb6,
                -0x3223c7,
                -0x14c5,
                -0x3ef9,
                -0x6800,
                -0xa8de,
                -0x86aab8,
                -0x616162,
                -0x9f8275,
                -0xcccccd
            )
        )
    }


    fun getColor():Int{

        // An empty draw stack starts a new round: all recycled values move back and get shuffled.
        if (colors.size == 0){
            while (recycle.isNotEmpty()){
                colors.push(recycle.pop())
            }
            colors.shuffle()
        }

        val color = colors.pop()

        recycle.push(color)

        return color
    }

    fun getRandomColor(): Int {
           // Math.random() is below 1, so the low 24 bits reach at most 0xFFFFFE.
           return ((Math.random() * 0x00FFFFFF).toInt() or (0xff shl 24))
    }
}
